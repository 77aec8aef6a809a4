/*
 * Builds a PaymentSettingsTask for a Context, with its synchronization service, device info and
 * payment REST service looked up from that context. getInstance_ returns a new instance on each
 * call, and the constructor runs init_. rebind runs init_ again for another context. Each progress
 * and orientation method is overridden so that a call from a background thread is posted to the UI
 * thread, and a call from the main thread runs directly.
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

public final class PaymentSettingsTask_
    extends PaymentSettingsTask
{

    private Context context;

    private PaymentSettingsTask_(Context context) {
        this.context = context;
        init_();
    }

    public static PaymentSettingsTask_ getInstance_(Context context) {
        return new PaymentSettingsTask_(context);
    }

    /**
     * Fields are assigned first and initialize is called last, after they are set. A null context
     * fails here, because the non-Activity branch calls getClass on it.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context);
        deviceInfo = EpofDeviceInfo_.getInstance_(context);
        mPaymentRestService = PaymentRestService_.getInstance_(context);
        ctx = context;
        // activity is set only when the context is an Activity. Otherwise a warning is logged and
        // the field keeps its earlier value, which is null on a fresh instance unless initialize
        // sets it.
        if (context instanceof Activity) {
            activity = ((Activity) context);
        } else {
            Log.w("PaymentSettingsTask_", ("Due to Context class "+ context.getClass().getSimpleName()) +", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Rewires the task to a new context by running init_ again, including a fresh initialize call
     * and new service lookups.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    /**
     * The main-thread test compares the current thread with the main Looper's thread. The queued
     * path uses an empty task id and a 0 ms delay. PaymentSettingsTask_.super is needed inside the
     * anonymous Runnable to call the inherited method instead of this override.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    PaymentSettingsTask_.super.showProgress(progressTextId);
                }

            }
            , 0L);
        }
    }

    /**
     * When called off the main thread, this returns before the dialog is hidden, because the hide
     * is only queued.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    PaymentSettingsTask_.super.hideProgress();
                }

            }
            , 0L);
        }
    }

    /**
     * The final int parameter lets the Runnable use the exact value passed in, even when it runs
     * later.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    PaymentSettingsTask_.super.setMax(progress);
                }

            }
            , 0L);
        }
    }

    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    PaymentSettingsTask_.super.setProgress(progress);
                }

            }
            , 0L);
        }
    }

    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    PaymentSettingsTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }
            , 0L);
        }
    }

    /**
     * The lock requested in onPreExecute goes through this dispatch. Off the main thread it is
     * applied only when the queued Runnable runs.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    PaymentSettingsTask_.super.lockScreenOrientation();
                }

            }
            , 0L);
        }
    }

    /**
     * Same dispatch for unlocking. protectedOnPostExecute calls it before hideProgress.
     */
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    PaymentSettingsTask_.super.unlockScreenOrientation();
                }

            }
            , 0L);
        }
    }

}
