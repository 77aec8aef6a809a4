/*
 * Completes UpdateTagTask by resolving its collaborators from a Context and making its UI helpers
 * safe to call from any thread. getInstance_ creates the task through a private constructor that
 * keeps the context and runs init_. init_ fetches the synchronization service, device info and tag
 * manager for that context, sets ctx, sets activity only when the context is an Activity, and ends
 * with initialize(). rebind swaps in a new context and runs init_ again. Every UI helper override
 * checks whether it is on the main thread: if so it calls the superclass directly, otherwise it
 * queues the call there and returns at once.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.process.tag.TagManager_;

import org.androidannotations.api.UiThreadExecutor;

public final class UpdateTagTask_
    extends UpdateTagTask
{

    /**
     * Source of every dependency set in init_; rebind replaces it.
     */
    private Context context_;

    private UpdateTagTask_(Context context) {
        context_ = context;
        init_();
    }

    public static UpdateTagTask_ getInstance_(Context context) {
        return new UpdateTagTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // Fills the field UpdateTagTask uses to rename the tag; if it were left unset, the
        // background call would throw and the generic catch would report a failed result.
        mTagManager = TagManager_.getInstance_(context_);
        ctx = context_;
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // Only a warning: the task stays usable, but activity is not assigned by this bind.
            Log.w("UpdateTagTask_", (((("Due to Context class ") + context_.getClass().getSimpleName())+", the @RootContext Activity ")+"won't be populated"));
        }
        initialize();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Posted with zero delay to the main thread, so the dialog appears only after this
            // method has already returned.
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    UpdateTagTask_.super.showProgress(progressTextId);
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
                    UpdateTagTask_.super.hideProgress();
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
                    UpdateTagTask_.super.setMax(progress);
                }
            }, 0L);
        }
    }

    /**
     * The final parameter lets the Runnable capture the value for the posted call.
     */
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    UpdateTagTask_.super.setProgress(progress);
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
                    UpdateTagTask_.super.setProgressNumberFormat(progressNumberFormat);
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
                    UpdateTagTask_.super.lockScreenOrientation();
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
                    UpdateTagTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
