/*
 * Produces GetDraftTask instances attached to a Context and fills in their dependencies.
 * getInstance_ constructs the object. init_ takes the synchronization service, device info and
 * DraftManager from their getInstance_ factories, records ctx, records activity when the context
 * is an Activity, and ends with initialize(). rebind reruns that wiring for a different Context.
 * All progress and orientation methods are overridden so they act on the main thread: immediately
 * when already there, and otherwise queued with UiThreadExecutor so the caller continues before
 * the UI changes.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.draft.DraftManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class GetDraftTask_
        extends GetDraftTask {

    /**
     * Context used by init_ for every factory lookup; only the constructor and rebind set it.
     */
    private Context context_;

    /**
     * Private, leaving getInstance_ as the only way to create an instance.
     */
    private GetDraftTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds and wires a fresh task on each call.
     */
    public static GetDraftTask_ getInstance_(Context context) {
        return new GetDraftTask_(context);
    }

    /**
     * All dependency fields are assigned before initialize(), which is the last step.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mDraftService = DraftManager_.getInstance_(context_);
        ctx = context_;
        // Only an Activity fills activity. For any other context the field keeps its old value,
        // which is null initially and the earlier Activity after a rebind.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // A null context reaches this line too, because null is not an instance of Activity,
            // and it fails on getClass(). The tag is short enough to stay within Android's
            // 23-character log tag limit.
            Log.w("GetDraftTask_", ("Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated"));
        }
        initialize();
    }

    /**
     * Rebinds to another Context by running init_ again, which replaces every injected service and
     * ctx and repeats initialize().
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Views and dialogs must be changed on the main thread, so the current thread is compared
        // with the main looper's thread.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showProgress(progressTextId);
        } else {
            // Any other thread queues the call for the main thread with no delay. The final
            // parameter lets the anonymous Runnable read it.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified super call goes straight to the inherited method and skips
                    // this override's check.
                    GetDraftTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    @Override
    protected void hideProgress() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.hideProgress();
        } else {
            // A hide requested off the main thread is only queued, so it completes after this
            // method returns.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetDraftTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    @Override
    protected void setMax(final int progress) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.setMax(progress);
        } else {
            // The final value is captured now and applied when the queued task runs.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetDraftTask_.super.setMax(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetDraftTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetDraftTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.lockScreenOrientation();
        } else {
            // Orientation changes affect the window and so follow the same main-thread routing.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetDraftTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.unlockScreenOrientation();
        } else {
            // Queued from a worker thread like the lock call, so the two run in the order the main
            // thread receives them.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetDraftTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
