/*
 * Supplies configured DeleteTagsTask objects. getInstance_ creates a fresh instance, and init_
 * fills the synchronization service, device info, TagManager and context from the given Context
 * before calling initialize(). The progress and orientation hooks are wrapped so that, whatever
 * thread calls them, the base implementation ends up executing on the main thread. rebind lets a
 * caller attach the same task to another Context.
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

public final class DeleteTagsTask_
    extends DeleteTagsTask
{

    private Context context_;

    /**
     * Construction goes through getInstance_; the constructor wires dependencies immediately, so
     * the task is usable as soon as it is returned.
     */
    private DeleteTagsTask_(Context context) {
        context_ = context;
        init_();
    }

    public static DeleteTagsTask_ getInstance_(Context context) {
        return new DeleteTagsTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // TagManager is the dependency protectedDoInBackground needs; it is looked up per Context
        // through TagManager_.getInstance_.
        mTagManager = TagManager_.getInstance_(context_);
        ctx = context_;
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // With a non-Activity context, such as an application or service context, the activity
            // field is not written and only this warning is logged.
            Log.w("DeleteTagsTask_", ("Due to Context class "+ context_.getClass().getSimpleName()) +", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Runs the full init_ again, so every injected field and ctx point at the new Context,
     * activity too if it is an Activity, and initialize() is invoked once more.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteTagsTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    @Override
    protected void hideProgress() {
        // When the caller is off the main thread, hiding is queued rather than done, so its effect
        // appears only after this method has returned.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteTagsTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    @Override
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteTagsTask_.super.setMax(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteTagsTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteTagsTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // Orientation locking follows the same rule: a direct call on the main thread, otherwise a
        // zero-delay task posted through UiThreadExecutor.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteTagsTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The super call is qualified with the outer class because inside the
                    // anonymous Runnable a plain call would dispatch back to this override.
                    DeleteTagsTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
