/*
 * Binds SwissPostBoxAddShippingOrderTask to an Android Context and lets its UI helpers be called
 * from any thread. A new task is made on every getInstance_ call. init_ assigns the
 * synchronization service, device info, REST service and context to inherited fields, then calls
 * initialize(). rebind lets the same object switch Context by redoing that wiring. Each UI
 * override calls its super version directly when on the main thread; otherwise it queues the call
 * there, keeping view changes on the UI thread.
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

public final class SwissPostBoxAddShippingOrderTask_
    extends SwissPostBoxAddShippingOrderTask
{

    /**
     * Context read by init_ and replaced by rebind.
     */
    private Context context_;

    /**
     * Reachable only through getInstance_; wiring is complete before the instance is returned.
     */
    private SwissPostBoxAddShippingOrderTask_(Context context) {
        context_ = context;
        init_();
    }

    public static SwissPostBoxAddShippingOrderTask_ getInstance_(Context context) {
        return new SwissPostBoxAddShippingOrderTask_(context);
    }

    /**
     * addNewShippingOrder is called on the service set here. initialize() runs last so it finds
     * every field filled.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity Context fills activity. Any other Context logs a warning and leaves the
        // field unchanged, so after a rebind it may still point at an earlier Activity.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SwissPostBoxAddShipping", ("Due to Context class " + context_.getClass().getSimpleName()) +", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Fetches every collaborator again from the new Context and runs initialize() a further time.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // From another thread the call is queued with an empty id and no delay, so it takes
            // effect on the main thread after this method returns.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddShippingOrderTask_.super.showProgress(progressTextId);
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
                    SwissPostBoxAddShippingOrderTask_.super.hideProgress();
                }

            }, 0L);
        }
    }

    /**
     * The argument named progress is the maximum forwarded to super.setMax.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddShippingOrderTask_.super.setMax(progress);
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
                    SwissPostBoxAddShippingOrderTask_.super.setProgress(progress);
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
                    SwissPostBoxAddShippingOrderTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }, 0L);
        }
    }

    /**
     * Same dispatch as showProgress.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddShippingOrderTask_.super.lockScreenOrientation();
                }

            }, 0L);
        }
    }

    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddShippingOrderTask_.super.unlockScreenOrientation();
                }

            }, 0L);
        }
    }

}
