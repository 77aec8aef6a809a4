/*
 * Concrete invoice search task wired from an Android Context. init_ fills in the synchronization
 * service, the device info, the invoice search REST service and the context, sets the activity
 * only when the Context is an Activity, and finishes with initialize(). rebind reruns that wiring
 * for another Context. The overridden UI helpers call straight through on the main looper's
 * thread, and from any other thread they queue the super call on it through UiThreadExecutor.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.invoice.InvoiceSearchRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class InvoiceSearchSyncTask_
        extends InvoiceSearchSyncTask
{

    /**
     * The current Context; every injected field is derived from it.
     */
    private Context context_;

    private InvoiceSearchSyncTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Nothing is reused between calls; each returns a separate task.
     */
    public static InvoiceSearchSyncTask_ getInstance_(Context context) {
        return new InvoiceSearchSyncTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // The background step later hands the task itself to this service.
        invoiceSearchService = InvoiceSearchRestService_.getInstance_(context_);
        ctx = context_;
        if (context_ instanceof Activity) {
            // Only an Activity Context fills the activity field; any other kind leaves it
            // unchanged.
            activity = ((Activity) context_);
        } else {
            // This tag has 22 characters, within the 23-character limit of older Android logging.
            Log.w("InvoiceSearchSyncTask_", (("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated"));
        }
        // Runs after all assignments, so initialize() can rely on them.
        initialize();
    }

    /**
     * Replaces the search service as well, since init_ looks every service up again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        Looper looper = Looper.getMainLooper();
        // On the main thread the super call runs at once and finishes before this method returns.
        if (Thread.currentThread() == looper.getThread()) {
            super.showProgress(progressTextId);
        } else {
            // From any other thread the call is queued with an empty id and zero delay, so it runs
            // later.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    InvoiceSearchSyncTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    @Override
    protected void hideProgress() {
        Looper looper = Looper.getMainLooper();
        if (Thread.currentThread() == looper.getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    InvoiceSearchSyncTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    /**
     * The numeric progress setters use the same dispatch; the invoice search task reports progress
     * by publishing Results instead.
     */
    @Override
    protected void setMax(final int progress) {
        Looper looper = Looper.getMainLooper();
        if (Thread.currentThread() == looper.getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    InvoiceSearchSyncTask_.super.setMax(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        Looper looper = Looper.getMainLooper();
        if (Thread.currentThread() == looper.getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    InvoiceSearchSyncTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        Looper looper = Looper.getMainLooper();
        if (Thread.currentThread() == looper.getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    InvoiceSearchSyncTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    /**
     * onPreExecute of the invoice search task calls this before the background run starts.
     */
    @Override
    protected void lockScreenOrientation() {
        Looper looper = Looper.getMainLooper();
        if (Thread.currentThread() == looper.getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    InvoiceSearchSyncTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    /**
     * Reached from protectedOnPostExecute whatever the outcome; a call from a background thread is
     * queued rather than run inline.
     */
    @Override
    protected void unlockScreenOrientation() {
        Looper looper = Looper.getMainLooper();
        if (Thread.currentThread() == looper.getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    InvoiceSearchSyncTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
