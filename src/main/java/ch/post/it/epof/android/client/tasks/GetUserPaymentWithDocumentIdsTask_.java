/*
 * Concrete GetUserPaymentWithDocumentIdsTask obtained from getInstance_. Its init_ fills the
 * payment REST service and the base-class services from the given Context, records the context as
 * ctx and, when it is an Activity, as activity, and then calls initialize(). rebind repeats that
 * wiring against a new context on the same object. The parent locks orientation and shows progress
 * before the request and undoes both afterwards, and the overrides here route those calls: each
 * runs the inherited method directly on the main thread and otherwise posts it there with zero
 * delay.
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

public final class GetUserPaymentWithDocumentIdsTask_
    extends GetUserPaymentWithDocumentIdsTask
{

    /**
     * Last context given to the constructor or to rebind; the source for every lookup in init_.
     */
    private Context context_;

    /**
     * context_ is assigned before init_, which depends on it.
     */
    private GetUserPaymentWithDocumentIdsTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call returns a new, separately wired task.
     */
    public static GetUserPaymentWithDocumentIdsTask_ getInstance_(Context context) {
        return new GetUserPaymentWithDocumentIdsTask_(context);
    }

    /**
     * initialize() comes last, after every field it might read has been set.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mPaymentRestService = PaymentRestService_.getInstance_(context_);
        ctx = context_;
        // Non-Activity contexts skip activity and log a warning; after a rebind the previous
        // Activity remains assigned.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // Tag truncated to 23 characters to fit Android's log tag length limit.
            Log.w(("GetUserPaymentWithDocum"), ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Replaces the context and redoes init_ in full, initialize() included.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // On the main thread the call runs now. From other threads it is posted to the main
        // looper, so the dialog appears only after this method has returned.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    // The qualified super reaches the parent's implementation and avoids another
                    // pass through this thread check.
                    GetUserPaymentWithDocumentIdsTask_.super.showProgress(progressTextId);
                }
            }, 0);
        }
    }

    @Override
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUserPaymentWithDocumentIdsTask_.super.hideProgress();
                }
            }, 0);
        }
    }

    /**
     * The value is final, so the posted Runnable sees exactly the number passed in even after the
     * caller moves on.
     */
    @Override
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUserPaymentWithDocumentIdsTask_.super.setMax(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUserPaymentWithDocumentIdsTask_.super.setProgress(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUserPaymentWithDocumentIdsTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0);
        }
    }

    /**
     * Posted calls keep their posting order on the main looper, so a posted lock still runs before
     * a progress dialog posted after it.
     */
    @Override
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUserPaymentWithDocumentIdsTask_.super.lockScreenOrientation();
                }
            }, 0);
        }
    }

    /**
     * Paired with lockScreenOrientation and follows the same dispatch rule.
     */
    @Override
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUserPaymentWithDocumentIdsTask_.super.unlockScreenOrientation();
                }
            }, 0);
        }
    }

}
