/*
 * Builds a MoveDocumentsTask wired to its collaborators for one Context, and makes its progress
 * and orientation calls work from any thread. getInstance_ creates a new instance on every call,
 * and the constructor runs init_, which looks up the synchronization service, device info and
 * document manager for that context before calling initialize. rebind repeats the same wiring for
 * another context. Each UI override runs the inherited method at once on the main thread and
 * otherwise posts it to the UI thread with no delay, so the call can return before the UI has
 * changed.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class MoveDocumentsTask_
    extends MoveDocumentsTask
{

    private Context context;

    private MoveDocumentsTask_(Context context) {
        this.context = context;
        init_();
    }

    public static MoveDocumentsTask_ getInstance_(Context context) {
        return new MoveDocumentsTask_(context);
    }

    /**
     * Every collaborator is assigned before initialize, which runs last and so sees them all set.
     * The context must not be null: a null fails the instanceof test and then fails on getClass
     * inside the warning.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context);
        deviceInfo = EpofDeviceInfo_.getInstance_(context);
        mDocumentManager = DocumentManager_.getInstance_(context);
        ctx = context;
        // Only an Activity context fills activity. Any other context, such as an application
        // context, logs a warning and leaves activity as it was.
        if (context instanceof Activity) {
            activity = ((Activity) context);
        } else {
            Log.w("MoveDocumentsTask_", ("Due to Context class "+ context.getClass().getSimpleName()) +", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Replaces the context and reruns init_, so the services are looked up again and initialize
     * runs again for the new context. A non-Activity context leaves the previous activity in
     * place.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    /**
     * The current thread is compared with the main Looper's thread. Off that thread the call is
     * queued with an empty id and zero delay. The MoveDocumentsTask_.super form inside run reaches
     * the inherited method; a plain call would come back into this override.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    MoveDocumentsTask_.super.showProgress(progressTextId);
                }

            }
            , 0L);
        }
    }

    /**
     * From a background thread this only queues the hide, so code after the call may still run
     * while the progress is visible.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    MoveDocumentsTask_.super.hideProgress();
                }

            }
            , 0L);
        }
    }

    /**
     * The int is held in a final parameter, so the queued Runnable uses the value passed at call
     * time, not a later one.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    MoveDocumentsTask_.super.setMax(progress);
                }

            }
            , 0L);
        }
    }

    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    MoveDocumentsTask_.super.setProgress(progress);
                }

            }
            , 0L);
        }
    }

    /**
     * The format string is captured the same way and applied on the UI thread. If the caller is
     * already on the main thread, it is applied at once.
     */
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    MoveDocumentsTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }
            , 0L);
        }
    }

    /**
     * Orientation locking uses the same check: it runs directly on the main thread and is queued
     * otherwise.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    MoveDocumentsTask_.super.lockScreenOrientation();
                }

            }
            , 0L);
        }
    }

    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    MoveDocumentsTask_.super.unlockScreenOrientation();
                }

            }
            , 0L);
        }
    }

}
