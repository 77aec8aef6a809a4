/*
 * Wires a SwissPostBoxAddressShippingOrderValidateTask to an Android Context and routes its UI
 * helper calls onto the main thread. getInstance_ calls the private constructor, which saves the
 * context and runs init_. init_ fills mSynchronizationService, deviceInfo, swissPostBoxService,
 * ctx and, for an Activity context, activity, and then calls initialize(). rebind re-runs init_
 * with a new context on the same object. The seven UI overrides share one pattern: a direct
 * superclass call when on the main thread, otherwise a zero-delay task through UiThreadExecutor.
 */
package ch.post.it.epof.android.client.tasks.spb;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class SwissPostBoxAddressShippingOrderValidateTask_
    extends SwissPostBoxAddressShippingOrderValidateTask
{

    /**
     * Source of every lookup in init_; reassigned by rebind.
     */
    private Context context_;

    /**
     * Private, so getInstance_ is the only way to create an instance.
     */
    private SwissPostBoxAddressShippingOrderValidateTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new object on each call; no instance is shared.
     */
    public static SwissPostBoxAddressShippingOrderValidateTask_ getInstance_(Context context) {
        return new SwissPostBoxAddressShippingOrderValidateTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        this.deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // Supplies the service that protectedDoInBackground calls. If it were left null, that call
        // would throw and the task would post a failure Result.
        this.swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // For a non-Activity context, activity keeps its previous value instead of being cleared.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // A 23-character tag, which fits Android's log tag length limit.
            Log.w("SwissPostBoxAddressShip", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        // Called last, so initialize() sees every field assigned above.
        initialize();
    }

    /**
     * Looks up all services again and repeats initialize() for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressTextId) {
        // Comparing the current thread with the main looper's thread decides whether the
        // superclass can be called directly.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Posted with an empty id and no delay; this method returns before the dialog is
            // shown.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    // The qualified super reaches the superclass implementation; a plain call
                    // would loop back into this override.
                    SwissPostBoxAddressShippingOrderValidateTask_.super.showProgress(progressTextId);
                }


            }, 0L);
        }
    }

    /**
     * When called off the main thread, the dialog is hidden only after the queued task runs.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddressShippingOrderValidateTask_.super.hideProgress();
                }


            }, 0L);
        }
    }

    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddressShippingOrderValidateTask_.super.setMax(progress);
                }


            }, 0L);
        }
    }

    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddressShippingOrderValidateTask_.super.setProgress(progress);
                }


            }, 0L);
        }
    }

    /**
     * Passes the format string unchanged through the same main-thread dispatch.
     */
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddressShippingOrderValidateTask_.super.setProgressNumberFormat(progressNumberFormat);
                }


            }, 0L);
        }
    }

    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddressShippingOrderValidateTask_.super.lockScreenOrientation();
                }


            }, 0L);
        }
    }

    /**
     * From a background thread this returns before the orientation is unlocked.
     */
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddressShippingOrderValidateTask_.super.unlockScreenOrientation();
                }


            }, 0L);
        }
    }

}
