/*
 * Creates a GetInvoicesWithDocumentIdsTask bound to a Context and makes its UI callbacks safe to
 * call from any thread. getInstance_ constructs the task, and init_ injects
 * mSynchronizationService, deviceInfo and the synchronization REST service eSyncRestService rather
 * than a payment service, sets ctx and, for an Activity, activity, and then runs initialize().
 * Each progress and orientation override either runs the base method on the spot, when it is on
 * the main looper's thread, or posts it through UiThreadExecutor with a zero delay.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.synchronization.SynchronizationRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class GetInvoicesWithDocumentIdsTask_
    extends GetInvoicesWithDocumentIdsTask
{

    /**
     * Context that every injected service is looked up from; replaced by rebind.
     */
    private Context context_;

    /**
     * Private; callers obtain instances through getInstance_.
     */
    private GetInvoicesWithDocumentIdsTask_(Context context) {
        context_ = context;
        init_();
    }

    public static GetInvoicesWithDocumentIdsTask_ getInstance_(Context context) {
        return new GetInvoicesWithDocumentIdsTask_(context);
    }

    /**
     * The services and contexts are set before initialize() so the hook can rely on them.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // This is the service that protectedDoInBackground calls to fetch the invoices.
        eSyncRestService = SynchronizationRestService_.getInstance_(context_);
        // ctx also supplies the starting class reported in the task's Result.
        ctx = context_;
        // Without an Activity context, activity is not reassigned. A fresh instance keeps null, a
        // rebound one keeps its earlier Activity, and a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("GetInvoicesWithDocument", ("Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        initialize();
    }

    /**
     * Assigns the new context and repeats init_, so every service is looked up again and
     * initialize() runs once more.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Running inline on the UI thread keeps the call synchronous there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Off the UI thread the call is only queued, and it returns before the dialog appears.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Qualified super call, so the Runnable reaches the base method and does not
                    // recurse into this override.
                    GetInvoicesWithDocumentIdsTask_.super.showProgress(progressTextId);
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
                    GetInvoicesWithDocumentIdsTask_.super.hideProgress();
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
                    GetInvoicesWithDocumentIdsTask_.super.setMax(progress);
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
                    GetInvoicesWithDocumentIdsTask_.super.setProgress(progress);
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
                    GetInvoicesWithDocumentIdsTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }, 0L);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // The base task locks orientation in onPreExecute, normally on the UI thread, so this
        // usually takes the direct branch.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GetInvoicesWithDocumentIdsTask_.super.lockScreenOrientation();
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
                    GetInvoicesWithDocumentIdsTask_.super.unlockScreenOrientation();
                }

            }, 0L);
        }
    }

}
