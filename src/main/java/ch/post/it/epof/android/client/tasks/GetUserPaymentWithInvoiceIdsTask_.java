/*
 * Concrete form of the payment lookup task, which wires its collaborators from an Android Context
 * and moves UI-touching base methods onto the main thread. getInstance_ builds a fresh instance on
 * each call. The private constructor and rebind both go through init_, which assigns the services
 * and the context, sets the activity field when the Context is an Activity, and then calls
 * initialize(). Each overridden UI method runs directly when already on the main looper's thread.
 * Otherwise it queues the same super call through UiThreadExecutor with no delay, so a background
 * caller returns before the UI change happens.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class GetUserPaymentWithInvoiceIdsTask_
        extends GetUserPaymentWithInvoiceIdsTask
{

    /**
     * The last Context handed in; rebind replaces it.
     */
    private Context context_;

    private GetUserPaymentWithInvoiceIdsTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * No caching: two calls return two independent tasks.
     */
    public static GetUserPaymentWithInvoiceIdsTask_ getInstance_(Context context) {
        return new GetUserPaymentWithInvoiceIdsTask_(context);
    }

    private void init_() {
        // The synchronization service and device info are inherited fields, set here together with
        // this task's own payment service.
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mPaymentRestService = PaymentRestService_.getInstance_(context_);
        ctx = context_;
        // With a non-Activity Context the activity field is left untouched. After a rebind it
        // therefore keeps the previous Activity, and on first creation it keeps its default.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is cut to 23 characters, the limit Android logging enforces on older
            // releases.
            Log.w("GetUserPaymentWithInvoi", (("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated"));
        }
        // Called only after every field is assigned, so initialize() can rely on them.
        initialize();
    }

    /**
     * Reruns the full wiring against a new Context, so every injected service is looked up again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        Looper looper = Looper.getMainLooper();
        // Comparing the current thread with the main looper's thread decides between a direct call
        // and a queued one.
        if (Thread.currentThread() == looper.getThread()) {
            super.showProgress(progressTextId);
        } else {
            // The empty string is the task id and 0L the delay, so the call runs as soon as the
            // main thread is free; the argument is final so the anonymous Runnable can capture it.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetUserPaymentWithInvoiceIdsTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch as showProgress, so a hide requested from a background thread may happen after
     * the caller has moved on.
     */
    @Override
    protected void hideProgress() {
        Looper looper = Looper.getMainLooper();
        if (Thread.currentThread() == looper.getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetUserPaymentWithInvoiceIdsTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    /**
     * setMax, setProgress and setProgressNumberFormat use the same dispatch; the payment task
     * class does not call them itself.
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
                    GetUserPaymentWithInvoiceIdsTask_.super.setMax(progress);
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
                    GetUserPaymentWithInvoiceIdsTask_.super.setProgress(progress);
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
                    GetUserPaymentWithInvoiceIdsTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    /**
     * onPreExecute calls this, and there it normally takes the direct branch.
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
                    GetUserPaymentWithInvoiceIdsTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    /**
     * Called from protectedOnPostExecute; the queued branch only matters when the unlock comes
     * from a background thread.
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
                    GetUserPaymentWithInvoiceIdsTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
