/*
 * Binds SwissPostBoxActionTransferItemTask to an Android Context and lets its UI helpers be called
 * from any thread. getInstance_ returns a new task on every call. init_ copies the synchronization
 * service, device info, REST service and context into the inherited fields, then runs
 * initialize(). rebind points the same object at another Context and repeats that wiring. Each UI
 * override calls its super version directly on the main thread; from any other thread it queues
 * that call on the main thread, so background work may update progress safely.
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

public final class SwissPostBoxActionTransferItemTask_
    extends SwissPostBoxActionTransferItemTask
{

    /**
     * Current Context; init_ reads it, and rebind replaces it before wiring again.
     */
    private Context context_;

    /**
     * Private constructor; callers go through getInstance_, which returns an already wired task.
     */
    private SwissPostBoxActionTransferItemTask_(Context context) {
        context_ = context;
        init_();
    }

    public static SwissPostBoxActionTransferItemTask_ getInstance_(Context context) {
        return new SwissPostBoxActionTransferItemTask_(context);
    }

    /**
     * The REST service assigned here is the one protectedDoInBackground uses. initialize() comes
     * last so it can rely on every field set above.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // activity is filled only for an Activity Context. Otherwise a warning is logged and the
        // field keeps whatever value it had, which after a rebind is the earlier Activity.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SwissPostBoxActionTrans", ("Due to Context class " + context_.getClass().getSimpleName()) +", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Fetches every collaborator again for the new Context and calls initialize() a further time.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Queued with an empty id and zero delay, the call returns at once and the dialog
            // appears later on the main thread.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxActionTransferItemTask_.super.showProgress(progressTextId);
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
                    SwissPostBoxActionTransferItemTask_.super.hideProgress();
                }

            }, 0L);
        }
    }

    /**
     * The argument named progress is the maximum passed through unchanged.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxActionTransferItemTask_.super.setMax(progress);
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
                    SwissPostBoxActionTransferItemTask_.super.setProgress(progress);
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
                    SwissPostBoxActionTransferItemTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }, 0L);
        }
    }

    /**
     * Same thread check as the other UI overrides.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxActionTransferItemTask_.super.lockScreenOrientation();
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
                    SwissPostBoxActionTransferItemTask_.super.unlockScreenOrientation();
                }

            }, 0L);
        }
    }

}
