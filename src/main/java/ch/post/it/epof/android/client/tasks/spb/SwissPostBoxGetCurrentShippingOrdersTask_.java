/*
 * Connects the current-shipping-orders task to an Android Context and keeps its UI calls on the
 * main thread. getInstance_ creates the object and runs init_, which sets the inherited services,
 * device info and ctx and then calls initialize(). rebind repeats this for a new Context. Each
 * progress, format and orientation override calls the base method directly on the main thread, or
 * else posts that call to the UI thread with zero delay and returns immediately.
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

public final class SwissPostBoxGetCurrentShippingOrdersTask_
    extends SwissPostBoxGetCurrentShippingOrdersTask
{

    /**
     * Context the collaborators are looked up from; changed only by rebind.
     */
    private Context context_;

    /**
     * Private, so callers must use getInstance_, which guarantees init_ has run.
     */
    private SwissPostBoxGetCurrentShippingOrdersTask_(Context context) {
        this.context_ = context;
        init_();
    }

    /**
     * A new task on every call; no instance is cached or shared.
     */
    public static SwissPostBoxGetCurrentShippingOrdersTask_ getInstance_(Context context) {
        return new SwissPostBoxGetCurrentShippingOrdersTask_(context);
    }

    /**
     * initialize() runs last, so it can rely on every field assigned above.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // activity is set only for an Activity context; any other Context leaves it unset and logs
        // a warning.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w(
                "SwissPostBoxGetCurrentS",
                "Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Every collaborator is fetched again and initialize() runs a second time on the same object.
     */
    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    /**
     * A background caller is not blocked: the dialog update is queued and happens after this
     * returns.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    // Qualified super, so the base method runs rather than this override
                    // recursing.
                    SwissPostBoxGetCurrentShippingOrdersTask_.super.showProgress(progressTextId);
                }

            }, 0L);
        }
    }

    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxGetCurrentShippingOrdersTask_.super.hideProgress();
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
                    SwissPostBoxGetCurrentShippingOrdersTask_.super.setMax(progress);
                }

            }, 0L);
        }
    }

    /**
     * The progress value is captured as final so the queued Runnable applies the value passed at
     * call time.
     */
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxGetCurrentShippingOrdersTask_.super.setProgress(progress);
                }

            }, 0L);
        }
    }

    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxGetCurrentShippingOrdersTask_.super.setProgressNumberFormat(progressNumberFormat);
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
                    SwissPostBoxGetCurrentShippingOrdersTask_.super.lockScreenOrientation();
                }

            }, 0L);
        }
    }

    /**
     * From a worker thread, the unlock is queued and applied after this method has already
     * returned.
     */
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxGetCurrentShippingOrdersTask_.super.unlockScreenOrientation();
                }

            }, 0L);
        }
    }

}
