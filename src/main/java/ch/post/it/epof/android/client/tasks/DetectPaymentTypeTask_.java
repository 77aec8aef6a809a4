/*
 * Creates DetectPaymentTypeTask instances bound to a Context. init_ assigns the synchronization
 * service, device info and ctx, records the Context as the activity when it is one, and then calls
 * initialize(). No managers are wired, since the task reaches PaymentRestService_ through ctx at
 * run time. The progress and orientation overrides route each call to the main thread, calling
 * through directly when already on it and otherwise posting a Runnable through UiThreadExecutor.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class DetectPaymentTypeTask_
    extends DetectPaymentTypeTask
{

    private Context context_;

    private DetectPaymentTypeTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * A new task is made on every call; no instance is cached.
     */
    public static DetectPaymentTypeTask_ getInstance_(Context context) {
        return new DetectPaymentTypeTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // ctx must be set before the task runs, because protectedDoInBackground passes it to
        // PaymentRestService_.getInstance_.
        ctx = context_;
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // Without an Activity the warning is the only effect; the activity field keeps its
            // earlier value.
            Log.w("DetectPaymentTypeTask_", ("Due to Context class "+ context_.getClass().getSimpleName()) +", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Rebinding reruns init_, replacing ctx and the other injected fields and calling initialize()
     * again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // onPreExecute calls lockScreenOrientation and then showProgress; this check decides per
        // call whether that happens now or is queued for the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // DetectPaymentTypeTask_.super names the base implementation; calling
                    // showProgress plainly would re-enter this override.
                    DetectPaymentTypeTask_.super.showProgress(progressTextId);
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
                    DetectPaymentTypeTask_.super.hideProgress();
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
                    // progress is captured by the Runnable, so the queued call uses the value
                    // passed here.
                    DetectPaymentTypeTask_.super.setMax(progress);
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
                    DetectPaymentTypeTask_.super.setProgress(progress);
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
                    DetectPaymentTypeTask_.super.setProgressNumberFormat(progressNumberFormat);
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
                    DetectPaymentTypeTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // On the main thread the unlock happens before this method returns; from another
            // thread it is deferred with zero delay.
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DetectPaymentTypeTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
