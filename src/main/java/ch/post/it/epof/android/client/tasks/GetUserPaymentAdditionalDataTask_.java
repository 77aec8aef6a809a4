/*
 * Concrete GetUserPaymentAdditionalDataTask created through getInstance_. Its init_ wires the
 * payment REST service, synchronization service and device info from a Context and then calls
 * initialize(). ctx always receives the context; activity receives it only when the context is an
 * Activity. rebind reuses the object for another context by rerunning the same wiring. The seven
 * progress and orientation overrides run the inherited method at once on the main thread and post
 * it to the main looper from any other thread, so a background thread may call them.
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

public final class GetUserPaymentAdditionalDataTask_
    extends GetUserPaymentAdditionalDataTask
{

    /**
     * Context held for init_; each rebind overwrites it before wiring again.
     */
    private Context context_;

    /**
     * The constructor is private, leaving getInstance_ as the only way in. context_ is set first
     * because init_ reads it.
     */
    private GetUserPaymentAdditionalDataTask_(Context context) {
        context_ = context;
        init_();
    }

    public static GetUserPaymentAdditionalDataTask_ getInstance_(Context context) {
        return new GetUserPaymentAdditionalDataTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mPaymentRestService = PaymentRestService_.getInstance_(context_);
        ctx = context_;
        // With a non-Activity context, activity is not assigned here: it stays null for a new
        // task, or keeps the earlier Activity after a rebind.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // Tag shortened to 23 characters to fit Android's log tag length limit.
            Log.w(("GetUserPaymentAdditiona"), ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Rewires everything, including a fresh PaymentRestService_ lookup, and runs initialize() a
     * second time on this object.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Checks thread identity. On the main thread the dialog is shown synchronously; elsewhere
        // the call is queued to the main looper with no delay and has not happened yet when this
        // method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    // The qualified super call targets the parent's showProgress directly, so the
                    // posted Runnable does not pass back through this override.
                    GetUserPaymentAdditionalDataTask_.super.showProgress(progressTextId);
                }
            }, 0);
        }
    }

    @Override
    protected void hideProgress() {
        // A hide queued from a background thread runs after any show queued earlier, since the
        // main looper handles posts in posting order.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUserPaymentAdditionalDataTask_.super.hideProgress();
                }
            }, 0);
        }
    }

    /**
     * setMax, setProgress and setProgressNumberFormat capture their argument as a final value and
     * apply it on the main thread, either directly or posted.
     */
    @Override
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUserPaymentAdditionalDataTask_.super.setMax(progress);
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
                    GetUserPaymentAdditionalDataTask_.super.setProgress(progress);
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
                    GetUserPaymentAdditionalDataTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0);
        }
    }

    /**
     * Orientation lock and unlock use the same dispatch. From a background thread, the lock takes
     * effect only once the main thread runs the posted task.
     */
    @Override
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUserPaymentAdditionalDataTask_.super.lockScreenOrientation();
                }
            }, 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUserPaymentAdditionalDataTask_.super.unlockScreenOrientation();
                }
            }, 0);
        }
    }

}
