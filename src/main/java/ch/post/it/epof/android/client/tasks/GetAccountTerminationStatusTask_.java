/*
 * Attaches a GetAccountTerminationStatusTask to a Context and moves its UI work onto the main
 * thread. getInstance_ creates a new instance whose constructor saves the context and runs init_.
 * init_ sets the synchronization service, device info and account-termination REST service,
 * records the context and any Activity, and then calls initialize(). The progress and orientation
 * overrides run the parent method directly on the main thread and post it to the UI thread from
 * other threads.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.account.deletion.AccountTerminationRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class GetAccountTerminationStatusTask_
    extends GetAccountTerminationStatusTask
{

    /**
     * Context all lookups use; replaced only through rebind.
     */
    private Context context_;

    private GetAccountTerminationStatusTask_(Context context) {
        context_ = context;
        init_();
    }

    public static GetAccountTerminationStatusTask_ getInstance_(Context context) {
        // No reuse: every call constructs a separate instance.
        return new GetAccountTerminationStatusTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // Supplies the service used to read the termination status in the background.
        mAccountTerminationRestService = AccountTerminationRestService_.getInstance_(context_);
        ctx = context_;
        {
            Object activity_ = context_;
            // Activity is set only for an Activity context; otherwise a warning is logged and the
            // old value stays.
            if (activity_ instanceof Activity) {
                activity = (Activity) activity_;
            } else {
                Log.w("GetAccountTerminationSt", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
            }
        }
        // Runs after the fields above, so they are all set by the time it executes.
        initialize();
    }

    public void rebind(Context context) {
        // Redoes every lookup and calls initialize() again with the new context.
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressText) {
        // Identity check against the main looper's thread decides between a direct and a posted
        // call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressText);
        } else {
            // Zero-delay post; the progress appears once the UI thread gets to it, after this
            // method returns.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    // Qualified super reaches the parent method and avoids re-entering this
                    // override.
                    ch.post.it.epof.android.client.tasks. GetAccountTerminationStatusTask_.
                        super.showProgress(progressText);
                }
            }, 0L);
        }
    }

    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Hiding runs synchronously only on the main thread; from a worker thread it is
            // deferred like the other calls.
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ch.post.it.epof.android.client.tasks. GetAccountTerminationStatusTask_.
                        super.hideProgress();
                }
            }, 0L);
        }
    }

    protected void setMax(final int max) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(max);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ch.post.it.epof.android.client.tasks. GetAccountTerminationStatusTask_.
                        super.setMax(max);
                }
            }, 0L);
        }
    }

    /**
     * The value passed in stays fixed in the final parameter until the posted task applies it.
     */
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ch.post.it.epof.android.client.tasks. GetAccountTerminationStatusTask_.
                        super.setProgress(progress);
                }
            }, 0L);
        }
    }

    protected void setProgressNumberFormat(final String format) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(format);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ch.post.it.epof.android.client.tasks. GetAccountTerminationStatusTask_.
                        super.setProgressNumberFormat(format);
                }
            }, 0L);
        }
    }

    /**
     * Orientation locking follows the same direct-or-posted rule.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ch.post.it.epof.android.client.tasks. GetAccountTerminationStatusTask_.
                        super.lockScreenOrientation();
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
                    // Reaches the parent unlock directly, skipping the thread check in this
                    // override.
                    ch.post.it.epof.android.client.tasks. GetAccountTerminationStatusTask_.
                        super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
