/*
 * Creates GetAuthenticationOptionsTask instances bound to a Context and supplies their
 * collaborators. getInstance_ builds the object. init_ pulls the synchronization service, device
 * info and PaymentRestService from their getInstance_ factories, then sets ctx, sets activity for
 * an Activity context, and finally calls initialize(). rebind runs the same wiring again for
 * another Context. Every progress and orientation method is wrapped so the UI work happens on the
 * main thread: directly when the caller is already there, and otherwise queued through
 * UiThreadExecutor, which returns before the work runs.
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

public final class GetAuthenticationOptionsTask_
        extends GetAuthenticationOptionsTask {

    /**
     * Source for all wiring in init_; changed only by the constructor and rebind.
     */
    private Context context_;

    /**
     * Private constructor; callers must use getInstance_.
     */
    private GetAuthenticationOptionsTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a newly wired task on every call, never a shared instance.
     */
    public static GetAuthenticationOptionsTask_ getInstance_(Context context) {
        return new GetAuthenticationOptionsTask_(context);
    }

    /**
     * Sets every injected field first, so none is unset when initialize() runs at the end.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mPaymentRestService = PaymentRestService_.getInstance_(context_);
        ctx = context_;
        // activity is assigned only for an Activity context. Any other context leaves the field as
        // it was: null for a new instance, or the previous Activity after rebind.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is trimmed to 23 characters, the maximum Android accepts for log tags. A
            // null context also ends up here, since instanceof is false for null, and then fails
            // on getClass().
            Log.w("GetAuthenticationOption", ("Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated"));
        }
        initialize();
    }

    /**
     * Swaps in a new Context and rewires through init_. The REST and synchronization services, ctx
     * and possibly activity are all replaced, and initialize() runs again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // UI objects may be changed only from the main thread, so the caller's thread is checked
        // against the main looper's thread.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showProgress(progressTextId);
        } else {
            // Off the main thread the call is queued with zero delay. The parameter is declared
            // final so the anonymous Runnable can capture it.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // Qualified super, so the inherited method runs directly without passing
                    // through this override again.
                    GetAuthenticationOptionsTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    @Override
    protected void hideProgress() {
        // On a worker thread this only queues the hide, so the progress is still visible when the
        // method returns.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetAuthenticationOptionsTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    @Override
    protected void setMax(final int progress) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.setMax(progress);
        } else {
            // The final argument is captured, so the maximum requested at call time is applied
            // later on the main thread.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetAuthenticationOptionsTask_.super.setMax(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetAuthenticationOptionsTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetAuthenticationOptionsTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // The orientation lock touches the window, so it uses the same main-thread routing as the
        // progress methods.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetAuthenticationOptionsTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.unlockScreenOrientation();
        } else {
            // From a worker thread this is queued like any other UI call here, so it takes effect
            // only once the main thread processes it.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetAuthenticationOptionsTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
