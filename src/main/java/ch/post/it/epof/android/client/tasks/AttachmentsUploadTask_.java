/*
 * Builds a ready-to-run AttachmentsUploadTask from a Context. init_ fetches the synchronization
 * service, device info and attachment service instances, and sets ctx and mContext. It sets
 * activity only when the Context is an Activity, then calls BaseTask.initialize. Each dialog and
 * orientation method runs its superclass version immediately on the main thread; from any other
 * thread it posts that call to the main thread. Instances come only from getInstance_, and rebind
 * rewires an existing one to another Context.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class AttachmentsUploadTask_
    extends AttachmentsUploadTask
{

    private Context context;

    /**
     * Private, so callers must go through getInstance_.
     */
    private AttachmentsUploadTask_(Context context) {
        this.context = context;
        init_();
    }

    public static AttachmentsUploadTask_ getInstance_(Context context) {
        // Returns a new instance on every call, which is needed because an AsyncTask can be
        // executed only once.
        return new AttachmentsUploadTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context);
        deviceInfo = EpofDeviceInfo_.getInstance_(context);
        attachmentService = AttachmentService_.getInstance_(context);
        ctx = context;
        // For any other Context, activity keeps its previous value (null on first wiring), and
        // initialize builds the DeviceRotation with that value.
        if (context instanceof Activity) {
            activity = ((Activity) context);
        } else {
            Log.w("AttachmentsUploadTask_", (("Due to Context class "+ context.getClass().getSimpleName())+", the @RootContext Activity won't be populated"));
        }
        mContext = context;
        // initialize creates the DeviceRotation only when none exists, so after rebind it stays
        // tied to the first activity.
        initialize();
    }

    /**
     * Replaces the services and contexts but not mProgressDialog, so a dialog already created
     * keeps its original Context.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // The caller is on the main thread exactly when its thread is the main Looper's thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Posted with no delay and not awaited, so a background caller returns before the
            // dialog appears.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AttachmentsUploadTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    @Override
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            // From onPostExecute this runs on the main thread and dismisses at once.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AttachmentsUploadTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    @Override
    protected void setMax(final int max) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(max);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AttachmentsUploadTask_.super.setMax(max);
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
                    AttachmentsUploadTask_.super.setProgress(progress);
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
                    AttachmentsUploadTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AttachmentsUploadTask_.super.lockScreenOrientation();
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
                    AttachmentsUploadTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
