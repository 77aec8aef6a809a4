/*
 * Supplies DeleteAttachmentsTask with its collaborators and routes its UI calls to the main
 * thread. getInstance_ makes a new object for a Context. init_ assigns the synchronization
 * service, device info, document manager and context fields, assigns activity only when the
 * Context is an Activity, and finally calls initialize(). rebind repeats this for a different
 * Context. The progress, range, format and orientation overrides call the superclass immediately
 * when already on the main thread and otherwise post the call there.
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

public final class DeleteAttachmentsTask_
    extends DeleteAttachmentsTask
{

    /**
     * Source of every injected collaborator; changing it through rebind triggers a full rewiring.
     */
    private Context context_;

    /**
     * Private; getInstance_ is the only way to obtain an object, which is wired by the time it is
     * returned.
     */
    private DeleteAttachmentsTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a newly built task each time.
     */
    public static DeleteAttachmentsTask_ getInstance_(Context context) {
        return new DeleteAttachmentsTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mDocumentManager = DocumentManager_.getInstance_(context_);
        ctx = context_;
        // Without an Activity Context the activity field is not set here and a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is cut to 23 characters, the most older Android releases allow for a log
            // tag.
            Log.w("DeleteAttachmentsTask_", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated"));
        }
        // Called after the fields are set, so the superclass sees the wired collaborators.
        initialize();
    }

    /**
     * Points the task at a new Context and repeats init_ in full, initialize() included.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Already on the main thread, the superclass runs at once and the dialog is shown before
        // this returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Off the main thread the call is posted there with an empty id and zero delay, and
            // this method returns without waiting.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteAttachmentsTask_.super.showProgress(progressTextId);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void hideProgress() {
        // A hide requested from a worker thread only takes effect when the main thread runs the
        // posted call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteAttachmentsTask_.super.hideProgress();
                }

            }
            , 0L);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // The maximum is captured as a final value and reaches the superclass unchanged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteAttachmentsTask_.super.setMax(progress);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        // Posted progress values are applied in posting order on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteAttachmentsTask_.super.setProgress(progress);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        // The format string is forwarded unchanged through the same dispatch.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteAttachmentsTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // onPreExecute in the parent class calls this before showing progress; the same dispatch
        // applies.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteAttachmentsTask_.super.lockScreenOrientation();
                }

            }
            , 0L);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // Unlocking follows the same dispatch, so it too runs on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DeleteAttachmentsTask_.super.unlockScreenOrientation();
                }

            }
            , 0L);
        }
    }

}
