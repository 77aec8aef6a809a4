/*
 * Wires a FolderSyncTask to an Android Context and makes its progress and orientation calls work
 * from any thread. The private constructor, reached only through getInstance_, stores the context
 * and runs init_. init_ fills the inherited service, device-info and context fields and then calls
 * initialize(). Each UI override checks whether it is running on the main looper's thread. If so,
 * it calls the parent method at once; if not, it queues the parent call on the UI thread and
 * returns straight away.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class FolderSyncTask_
    extends FolderSyncTask
{

    /**
     * Context that init_ resolves every field from; rebind replaces it.
     */
    private Context context_;

    private FolderSyncTask_(Context context) {
        context_ = context;
        init_();
    }

    public static FolderSyncTask_ getInstance_(Context context) {
        // Each call builds a new wrapper, and nothing is cached here.
        return new FolderSyncTask_(context);
    }

    private void init_() {
        // mSynchronizationService and synchronizationService both get a lookup against the current
        // context.
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        synchronizationService = SynchronizationService_.getInstance_(context_);
        ctx = context_;
        {
            Object activity_ = context_;
            // Only an Activity context sets activity. Otherwise a warning is logged and activity
            // keeps its previous value, so after rebinding to a non-Activity context it can still
            // point at an earlier Activity.
            if (activity_ instanceof Activity) {
                activity = (Activity) activity_;
            } else {
                Log.w("FolderSyncTask_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
            }
        }
        // Runs last, so every field assigned above is already set when it executes.
        initialize();
    }

    public void rebind(Context context) {
        // Re-running init_ repeats every lookup and calls initialize() again against the new
        // context.
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressText) {
        // Checks for the main looper's thread specifically, so a caller on some other looper
        // thread still has its call posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressText);
        } else {
            // Posted with zero delay; the dialog changes later, after this method has already
            // returned to the caller.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    // The qualified super call reaches the parent method directly; calling
                    // showProgress here would re-enter this override instead.
                    FolderSyncTask_.super.showProgress(progressText);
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
                    FolderSyncTask_.super.hideProgress();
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
                    FolderSyncTask_.super.setMax(max);
                }
            }, 0L);
        }
    }

    /**
     * For example, setProgress(5) from a worker thread is captured by the final parameter and
     * applied once the UI thread runs the task.
     */
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    FolderSyncTask_.super.setProgress(progress);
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
                    FolderSyncTask_.super.setProgressNumberFormat(format);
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
                    FolderSyncTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    /**
     * Follows the same dispatch, so from a worker thread the orientation is released
     * asynchronously, not when this call returns.
     */
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    FolderSyncTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
