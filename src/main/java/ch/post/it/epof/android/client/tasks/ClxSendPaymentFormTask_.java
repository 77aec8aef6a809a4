/*
 * Attaches ClxSendPaymentFormTask to an Android Context and makes its UI helpers usable from both
 * the main thread and the background thread. Creation goes through getInstance_, whose constructor
 * calls init_: it looks up the synchronization service, device info and payment REST service for
 * the stored context, assigns ctx, assigns activity when the context is an Activity, and then
 * calls initialize. rebind points the task at a new context by running init_ again. Each UI
 * override calls the inherited method when already on the main thread and otherwise queues it
 * there through UiThreadExecutor.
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

public final class ClxSendPaymentFormTask_
    extends ClxSendPaymentFormTask
{
    /**
     * Holds the context that init_ uses; only the constructor and rebind assign it.
     */
    private Context context_;

    private ClxSendPaymentFormTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call.
     */
    public static ClxSendPaymentFormTask_ getInstance_(Context context) {
        return new ClxSendPaymentFormTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mPaymentService = PaymentRestService_.getInstance_(context_);
        ctx = context_;
        // For any other context type, activity is not touched and a warning with the context class
        // name is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("ClxSendPaymentFormTask_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        // initialize runs after mPaymentService, deviceInfo, ctx and the synchronization service
        // are set.
        initialize();
    }

    /**
     * All services are looked up again for the new context, so earlier instances are replaced.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ClxSendPaymentFormTask_.super.showProgress(progressTextId);
                }

            }, 0L);
        }
    }

    /**
     * protectedOnPostExecute runs this after unlockScreenOrientation; off the main thread the hide
     * would only be queued, so it lands after the method returns.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ClxSendPaymentFormTask_.super.hideProgress();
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
                    ClxSendPaymentFormTask_.super.setMax(progress);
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
                    ClxSendPaymentFormTask_.super.setProgress(progress);
                }

            }, 0L);
        }
    }

    /**
     * Takes the format string unchanged; from a worker thread the string is captured in the
     * Runnable and applied later on the main thread.
     */
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ClxSendPaymentFormTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }, 0L);
        }
    }

    /**
     * onPreExecute calls this before showProgress, so on the main thread the orientation is locked
     * before the progress view opens.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ClxSendPaymentFormTask_.super.lockScreenOrientation();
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
                    ClxSendPaymentFormTask_.super.unlockScreenOrientation();
                }

            }, 0L);
        }
    }

}
