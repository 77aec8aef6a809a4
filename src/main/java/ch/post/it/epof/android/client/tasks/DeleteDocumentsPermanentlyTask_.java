/*
 * Supplies DeleteDocumentsPermanentlyTask with its collaborators and keeps its UI calls on the
 * main thread. getInstance_ constructs a new object for a Context. init_ sets the synchronization
 * service, device info, document manager and context fields, sets activity when the Context is an
 * Activity, and then calls initialize(). rebind reruns that setup for another Context. Each
 * progress, range, format and orientation override calls the superclass directly when on the main
 * thread and posts the call to the main thread otherwise.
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

public final class DeleteDocumentsPermanentlyTask_
    extends DeleteDocumentsPermanentlyTask
{

    /**
     * Context from which every field is filled; after rebind assigns a new one, all fields are
     * filled again.
     */
    private Context context_;

    /**
     * Private, leaving getInstance_ as the only entry point; the object is wired before it is
     * handed out.
     */
    private DeleteDocumentsPermanentlyTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * A new task object comes back on each call.
     */
    public static DeleteDocumentsPermanentlyTask_ getInstance_(Context context) {
        return new DeleteDocumentsPermanentlyTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mDocumentManager = DocumentManager_.getInstance_(context_);
        ctx = context_;
        // Any Context other than an Activity leaves activity unassigned here, with a warning in
        // the log.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is cut to 23 characters, the maximum older Android releases accept for log
            // tags.
            Log.w("DeleteDocumentsPermanen", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated"));
        }
        // Comes after the assignments so the superclass setup can use the wired fields.
        initialize();
    }

    /**
     * Moves the task to a new Context by repeating the whole of init_, initialize() included.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // On the main thread the superclass is invoked inline, so the dialog exists when this
        // returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // From another thread the call is posted to the main thread with an empty id and no
            // delay; this method returns immediately.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteDocumentsPermanentlyTask_.super.showProgress(progressTextId);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void hideProgress() {
        // Requested from a worker thread, hiding happens only once the posted call runs, so the
        // dialog can outlive this call briefly.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteDocumentsPermanentlyTask_.super.hideProgress();
                }

            }
            , 0L);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // The maximum is captured and passed unchanged to the superclass on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteDocumentsPermanentlyTask_.super.setMax(progress);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        // Progress values posted from a worker thread are applied in the order they were posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteDocumentsPermanentlyTask_.super.setProgress(progress);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        // The format string is carried unchanged into the main-thread call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteDocumentsPermanentlyTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // When posted, the orientation lock is not yet applied at the moment this returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteDocumentsPermanentlyTask_.super.lockScreenOrientation();
                }

            }
            , 0L);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // Unlocking is dispatched like locking, so both reach the superclass on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteDocumentsPermanentlyTask_.super.unlockScreenOrientation();
                }

            }
            , 0L);
        }
    }

}
