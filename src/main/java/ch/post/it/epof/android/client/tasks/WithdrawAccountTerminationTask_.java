/*
 * Supplies WithdrawAccountTerminationTask with its account termination REST client and shared
 * services for a Context, and makes its UI helpers usable from any thread. getInstance_ goes
 * through a private constructor that saves the context and calls init_. init_ gets the
 * synchronization service, device info and termination service for that context, sets ctx, assigns
 * activity only if the context is an Activity, then calls initialize(). rebind stores a new
 * context and repeats init_. Each UI override compares the current thread with the main looper's
 * thread, calling the superclass directly on a match and otherwise posting the call to the main
 * thread so it happens after the override returns.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.account.deletion.AccountTerminationRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class WithdrawAccountTerminationTask_
    extends WithdrawAccountTerminationTask
{

    /**
     * Context all inherited dependencies are resolved from; rebind overwrites it before re-running
     * init_.
     */
    private Context context_;

    private WithdrawAccountTerminationTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * A new task per call; callers get no shared instance from here.
     */
    public static WithdrawAccountTerminationTask_ getInstance_(Context context) {
        return new WithdrawAccountTerminationTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // The client whose withdrawAccountTermination call runs in the background step.
        mAccountTerminationRestService = AccountTerminationRestService_.getInstance_(context_);
        ctx = context_;
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is cut to 23 characters to fit Android's log tag limit on older releases.
            Log.w("WithdrawAccountTerminat", (((("Due to Context class ") + context_.getClass().getSimpleName())+", the @RootContext Activity ")+"won't be populated"));
        }
        // Placed after all assignments, so it sees ctx and every service already set.
        initialize();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Used by onPreExecute to show the wait dialog; the main-thread check keeps the dialog call on
     * the UI thread whichever thread calls it.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    // The qualified super call reaches WithdrawAccountTerminationTask's method; a
                    // bare super inside the anonymous Runnable would refer to Object.
                    WithdrawAccountTerminationTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    /**
     * Called after the result has been posted; from a worker thread the dismissal happens only
     * when the main thread runs the posted call.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    WithdrawAccountTerminationTask_.super.hideProgress();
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
                    WithdrawAccountTerminationTask_.super.setMax(progress);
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
                    WithdrawAccountTerminationTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    /**
     * The String is captured through the final parameter and applied unchanged in the posted
     * Runnable.
     */
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    WithdrawAccountTerminationTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    WithdrawAccountTerminationTask_.super.lockScreenOrientation();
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
                    WithdrawAccountTerminationTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
