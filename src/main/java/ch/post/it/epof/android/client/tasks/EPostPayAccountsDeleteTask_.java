/*
 * Creates EPostPayAccountsDeleteTask objects bound to an Android Context and lets their UI helpers
 * run from any thread. getInstance_ constructs a new task on each call. Its private constructor
 * runs init_, which resolves the synchronization service, device info and payment REST service for
 * the context, stores ctx, keeps the context as activity if it is an Activity, and then calls
 * initialize(). The UI overrides run the base method directly on the main thread and otherwise
 * post it there through UiThreadExecutor with zero delay.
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

public final class EPostPayAccountsDeleteTask_
        extends EPostPayAccountsDeleteTask {

    /**
     * The context from the constructor or the last rebind; init_ derives every dependency from it.
     */
    private Context context_;

    private EPostPayAccountsDeleteTask_(Context context) {
        context_ = context;
        init_();
    }

    public static EPostPayAccountsDeleteTask_ getInstance_(Context context) {
        // No sharing takes place, so each call yields a new, independently initialised task.
        return new EPostPayAccountsDeleteTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // protectedDoInBackground uses this service to delete the accounts.
        mPaymentRestService = PaymentRestService_.getInstance_(context_);
        ctx = context_;
        // A non-Activity context only triggers a warning, and activity keeps whatever it held
        // before.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is trimmed to 23 characters, Android's limit for log tags.
            Log.w("EPostPayAccountsDeleteT", (((("Due to Context class " +
                context_.getClass().getSimpleName()) +
                ", the @RootContext Activity won't be populated")) ));
        }
        // Runs last so that every field above is already set.
        initialize();
    }

    /**
     * Rerunning init_ replaces ctx and the services with those for the new context, for example
     * after a configuration change hands over a new Activity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // The base method runs synchronously when the caller is on the main looper's thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Other threads only queue the call, so the message shows later.
            // EPostPayAccountsDeleteTask_.super bypasses this override.
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EPostPayAccountsDeleteTask_.super.showProgress(progressTextId);
                }
            }
            , 0);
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
                    EPostPayAccountsDeleteTask_.super.hideProgress();
                }
            }
            , 0);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // Same dispatch as showProgress. The final parameter is captured by the Runnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EPostPayAccountsDeleteTask_.super.setMax(progress);
                }
            }
            , 0);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        // Progress values set off the main thread are applied when the queued task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EPostPayAccountsDeleteTask_.super.setProgress(progress);
                }
            }
            , 0);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        // When queued, the format string is applied later on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EPostPayAccountsDeleteTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }
            , 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // A queued lock is effective only after the main thread executes it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EPostPayAccountsDeleteTask_.super.lockScreenOrientation();
                }
            }
            , 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // A queued release is likewise deferred until the main thread runs it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EPostPayAccountsDeleteTask_.super.unlockScreenOrientation();
                }
            }
            , 0);
        }
    }
}
