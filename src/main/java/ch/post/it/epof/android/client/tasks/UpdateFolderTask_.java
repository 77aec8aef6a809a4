/*
 * Wires an UpdateFolderTask to its collaborators from a Context and makes its UI helpers callable
 * from any thread. getInstance_ runs the private constructor, which stores the context and calls
 * init_. init_ looks up the synchronization service, device info and folder manager for that
 * context, sets ctx, sets activity when the context is an Activity, and only then calls
 * initialize(). rebind repeats that wiring against a new context. Each UI helper override runs the
 * superclass method at once on the main thread and otherwise posts it there, so a worker-thread
 * caller returns before the change is made.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.folder.FolderManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class UpdateFolderTask_
    extends UpdateFolderTask
{

    /**
     * Context that the inherited fields were last resolved from; init_ reads it and rebind
     * replaces it.
     */
    private Context context_;

    private UpdateFolderTask_(Context context) {
        context_ = context;
        init_();
    }

    public static UpdateFolderTask_ getInstance_(Context context) {
        // Each call builds and wires a new task; nothing is cached here.
        return new UpdateFolderTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mFolderManager = FolderManager_.getInstance_(context_);
        ctx = context_;
        // For a non-Activity context such as an application context, activity is not assigned, so
        // after a rebind it keeps any Activity set by an earlier bind.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("UpdateFolderTask_", (((("Due to Context class ") + context_.getClass().getSimpleName())+", the @RootContext Activity ")+"won't be populated"));
        }
        // Called last so that it runs with every dependency and ctx already set.
        initialize();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressTextId) {
        // An identity check against the main looper's thread decides between a direct call and a
        // posted one.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    // UpdateFolderTask_.super is needed because a bare super inside the anonymous
                    // Runnable would refer to Object.
                    UpdateFolderTask_.super.showProgress(progressTextId);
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
                    UpdateFolderTask_.super.hideProgress();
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
                    UpdateFolderTask_.super.setMax(progress);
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
                    UpdateFolderTask_.super.setProgress(progress);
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
                    UpdateFolderTask_.super.setProgressNumberFormat(progressNumberFormat);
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
                    UpdateFolderTask_.super.lockScreenOrientation();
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
                    UpdateFolderTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
