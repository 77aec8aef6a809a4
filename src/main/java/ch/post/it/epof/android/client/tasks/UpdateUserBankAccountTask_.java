/*
 * Gives UpdateUserBankAccountTask its payment REST client and shared services from a Context and
 * routes its UI helpers onto the main thread. getInstance_ calls a private constructor that
 * records the context and runs init_. init_ resolves the synchronization service, device info and
 * payment REST service, sets ctx, assigns activity only for an Activity context, and calls
 * initialize() last. rebind points the task at another context by running init_ again. Each UI
 * override, such as the orientation lock and progress dialog calls made by the task, runs the
 * superclass method directly when already on the main thread and otherwise posts it there with
 * zero delay.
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

public final class UpdateUserBankAccountTask_
    extends UpdateUserBankAccountTask
{

    /**
     * Context used by init_ to resolve all collaborators; changed only through rebind.
     */
    private Context context_;

    private UpdateUserBankAccountTask_(Context context) {
        context_ = context;
        init_();
    }

    public static UpdateUserBankAccountTask_ getInstance_(Context context) {
        return new UpdateUserBankAccountTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // Provides the REST client that the background step calls; a rebind gives the task the
        // client for the new context.
        mPaymentRestService = PaymentRestService_.getInstance_(context_);
        ctx = context_;
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is cut to 23 characters, the limit Android places on log tags on older
            // releases.
            Log.w("UpdateUserBankAccountTa", (((("Due to Context class ") + context_.getClass().getSimpleName())+", the @RootContext Activity ")+"won't be populated"));
        }
        // Runs after every field above is assigned, so it sees the full set of dependencies.
        initialize();
    }

    /**
     * Re-resolves every dependency for the new context and calls initialize() again.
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
                    UpdateUserBankAccountTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    /**
     * Whatever thread calls it, the superclass method itself only ever runs on the main thread.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    UpdateUserBankAccountTask_.super.hideProgress();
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
                    UpdateUserBankAccountTask_.super.setMax(progress);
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
                    UpdateUserBankAccountTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    UpdateUserBankAccountTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    /**
     * When called from a worker thread, the orientation is locked only once the main thread
     * handles the posted Runnable, not when this method returns.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                public void run() {
                    UpdateUserBankAccountTask_.super.lockScreenOrientation();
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
                    UpdateUserBankAccountTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
