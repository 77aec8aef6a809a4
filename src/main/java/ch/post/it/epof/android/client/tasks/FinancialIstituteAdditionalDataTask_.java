/*
 * A concrete FinancialIstituteAdditionalDataTask tied to a Context. getInstance_ creates it, and
 * init_ sets the synchronization, device-info and payment services and the context fields, then
 * calls initialize. Each progress and orientation method runs the parent version directly when
 * already on the main looper's thread. From any other thread it queues that call on the UI thread
 * with no delay, so dialog and orientation changes always happen on the UI thread.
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

public final class FinancialIstituteAdditionalDataTask_
    extends FinancialIstituteAdditionalDataTask
{

    /**
     * Context that init_ reads every dependency from; rebind replaces it.
     */
    private Context context_;

    /**
     * Private, so instances come only from getInstance_, which always runs init_.
     */
    private FinancialIstituteAdditionalDataTask_(Context context) {
        context_ = context;
        init_();
    }

    public static FinancialIstituteAdditionalDataTask_ getInstance_(Context context) {
        return new FinancialIstituteAdditionalDataTask_(context);
    }

    /**
     * initialize runs last, after the payment service and the context fields are in place.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mPaymentRestService = PaymentRestService_.getInstance_(context_);
        ctx = context_;
        // For a non-Activity context, activity stays unset and only a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is cut to 23 characters, the length Android allows for log tags.
            Log.w("FinancialIstituteAdditi", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Swaps the context and reruns init_, so the services and context fields are looked up again
     * for the new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Direct call on the UI thread. From other threads the call is queued and runs later,
        // without blocking the caller.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FinancialIstituteAdditionalDataTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    @Override
    protected void hideProgress() {
        // Same thread check as showProgress, so hiding works whichever thread
        // protectedOnPostExecute runs on.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FinancialIstituteAdditionalDataTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // setMax, setProgress and setProgressNumberFormat share the same thread check, although
        // this task does not report numeric progress itself.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FinancialIstituteAdditionalDataTask_.super.setMax(progress);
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
                    FinancialIstituteAdditionalDataTask_.super.setProgress(progress);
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
                    FinancialIstituteAdditionalDataTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // Orientation changes touch the activity, so they are likewise moved to the UI thread when
        // called from elsewhere.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FinancialIstituteAdditionalDataTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // Mirrors lockScreenOrientation, so locking and unlocking both happen on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    FinancialIstituteAdditionalDataTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
