/*
 * Creates EPostPayAccountSetTask objects bound to an Android Context and lets their UI helpers be
 * called from any thread. getInstance_ builds a new task every time. The private constructor runs
 * init_, which fetches the synchronization service, device info and payment REST service for the
 * context, stores ctx, keeps the context as activity when it is an Activity, and then calls
 * initialize(). Each UI override runs the base method directly on the main thread and otherwise
 * queues it there through UiThreadExecutor with delay 0.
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

public final class EPostPayAccountSetTask_
        extends EPostPayAccountSetTask {

    /**
     * Holds the latest context from the constructor or rebind, which is the source for every
     * dependency in init_.
     */
    private Context context_;

    private EPostPayAccountSetTask_(Context context) {
        context_ = context;
        init_();
    }

    public static EPostPayAccountSetTask_ getInstance_(Context context) {
        // Nothing is cached, so separate calls give separate tasks.
        return new EPostPayAccountSetTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // This is the service that protectedDoInBackground calls to set the default account.
        mPaymentRestService = PaymentRestService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity context is kept as activity. Otherwise a warning is logged and activity
        // keeps its previous value.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is shortened to the 23 characters Android allows for log tags.
            Log.w("EPostPayAccountSetTask_", (((("Due to Context class " +
                context_.getClass().getSimpleName()) +
                ", the @RootContext Activity won't be populated")) ));
        }
        // Placed after all assignments so that initialize() sees a fully wired task.
        initialize();
    }

    /**
     * Rerunning init_ refetches the REST and other services for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // The base method runs at once when already on the main looper's thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // From a background thread this only queues the work, so the dialog appears later.
            // EPostPayAccountSetTask_.super calls the base method, not this override.
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EPostPayAccountSetTask_.super.showProgress(progressTextId);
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
                    EPostPayAccountSetTask_.super.hideProgress();
                }
            }
            , 0);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // Same main-thread dispatch. The final parameter is captured by the Runnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EPostPayAccountSetTask_.super.setMax(progress);
                }
            }
            , 0);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        // Background callers see their progress applied only after the queued task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EPostPayAccountSetTask_.super.setProgress(progress);
                }
            }
            , 0);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        // The format string is captured and applied on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EPostPayAccountSetTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }
            , 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // When queued, the lock becomes effective only once the main thread runs it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EPostPayAccountSetTask_.super.lockScreenOrientation();
                }
            }
            , 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // When queued, the release also waits for the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EPostPayAccountSetTask_.super.unlockScreenOrientation();
                }
            }
            , 0);
        }
    }
}
