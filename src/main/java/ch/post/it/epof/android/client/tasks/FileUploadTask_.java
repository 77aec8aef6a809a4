/*
 * A concrete FileUploadTask tied to a Context. getInstance_ creates it, and init_ fills the
 * inherited service fields, the context fields and mContext before calling initialize. Each
 * progress and orientation method checks whether it runs on the main looper's thread: there it
 * calls the parent version directly, and from any other thread it queues that call on the UI
 * thread with no delay. This lets the upload's progress listener drive the dialog from outside the
 * UI thread.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.document.DocumentRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class FileUploadTask_
    extends FileUploadTask
{

    /**
     * Context that init_ wires every dependency from; rebind replaces it.
     */
    private Context context_;

    /**
     * Private, so instances come only from getInstance_, which always runs init_.
     */
    private FileUploadTask_(Context context) {
        context_ = context;
        init_();
    }

    public static FileUploadTask_ getInstance_(Context context) {
        return new FileUploadTask_(context);
    }

    /**
     * initialize is called last, once every service, context and activity field has been set.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mBaseManager = BaseManager_.getInstance_(context_);
        mDocumentRestService = DocumentRestService_.getInstance_(context_);
        ctx = context_;
        // For a non-Activity context, such as the application context, activity stays unset and
        // only a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("FileUploadTask_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        mContext = context_;
        initialize();
    }

    /**
     * Swaps the context and reruns init_, so every service reference, ctx and mContext are looked
     * up again for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // On the UI thread the call runs at once. From any other thread it is queued, so it runs
        // later and the caller does not wait for it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FileUploadTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    @Override
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FileUploadTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    /**
     * When the upload listener reports from a background thread, this and setProgress take the
     * queued branch, so the dialog is only touched on the UI thread.
     */
    @Override
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FileUploadTask_.super.setMax(progress);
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
                    FileUploadTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    /**
     * Follows the same thread check, so the format can be set from any thread.
     */
    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FileUploadTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    /**
     * Orientation locking changes the activity, so it is likewise routed to the UI thread when
     * called from elsewhere.
     */
    @Override
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FileUploadTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    /**
     * Follows the same pattern as lockScreenOrientation, so locking and unlocking both run on the
     * UI thread.
     */
    @Override
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FileUploadTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
