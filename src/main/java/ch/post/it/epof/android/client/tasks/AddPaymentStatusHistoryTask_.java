/*
 * Builds AddPaymentStatusHistoryTask with collaborators from a Context and moves its progress and
 * orientation helpers onto the Android main thread. getInstance_ returns a new instance on each
 * call. The constructor and rebind store the context and run init_, which fetches the
 * synchronization service, device info, PaymentRestService and DocumentManager from their
 * getInstance_ factories, sets ctx, sets activity only for an Activity context, and then calls
 * initialize. The parent's onPreExecute and protectedOnPostExecute call these overrides, so they
 * reach the inherited helpers directly on the main thread or by posting there otherwise.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

public final class AddPaymentStatusHistoryTask_ extends AddPaymentStatusHistoryTask {

    private Context context_;

    private AddPaymentStatusHistoryTask_(Context context_) {
        // This is set before init_, which passes context_ to every factory.
        this.context_ = context_;
        init_();
    }

    public static AddPaymentStatusHistoryTask_ getInstance_(Context context_) {
        return new AddPaymentStatusHistoryTask_(context_);
    }

    /**
     * The init method. Init member
     */
    private void init_() {
        // @formatter:off
        mSynchronizationService =  ch.post.it.epof.android.client.process.providers.services.SynchronizationService_.getInstance_(context_);
        deviceInfo =  ch.post.it.epof.android.client.base.EpofDeviceInfo_.getInstance_(context_);
        mPaymentRestService =  ch.post.it.epof.android.client.rest.payment.PaymentRestService_.getInstance_(context_);
        mDocumentManager =  ch.post.it.epof.android.client.process.document.DocumentManager_.getInstance_(context_);
        mSynchronizationService =  ch.post.it.epof.android.client.process.providers.services.SynchronizationService_.getInstance_(context_);
        ctx = context_;
        // A null context fails this test, and getClass() in the else branch would then throw
        // NullPointerException.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // This only warns, so activity keeps its earlier value, which after a rebind may be a
            // previous Activity.
            Log.w("AddPaymentStatusHistory", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
        // @formatter:on
        initialize();
    }

    /**
     * The rebind method. Call inject on the member with the new context
     * 
     * @param context_
     *            the new context
     */
    public void rebind(Context context_) {
        // Running init_ again fetches every collaborator anew for the new context and calls
        // initialize again.
        this.context_ = context_;
        init_();
    }

    /**
     * The methods to launch UI update into the ui thread when needed.
     */
    // @formatter:off

    protected void showProgress(final int progressTextId) {
        // On the main thread the inherited helper runs synchronously, and on any other thread it
        // is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Posts with an empty id and zero delay, so the method returns before the progress is
            // shown.
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        // The qualified super reaches the inherited helper from inside the
                        // anonymous Runnable instead of this override.
                        AddPaymentStatusHistoryTask_.super.showProgress(progressTextId);
                    }
                },
                0L); // @formatter:on
        }
    }

    // @formatter:off
    protected void hideProgress() {
        // protectedOnPostExecute calls this method, which uses the same main-thread check and
        // posting as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddPaymentStatusHistoryTask_.super.hideProgress();
                    }
                },
                0L); // @formatter:on
        }
    }

    // @formatter:off
    protected void setMax(final int max) {
        // max is final so the anonymous Runnable can capture it for the posted call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(max);
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddPaymentStatusHistoryTask_.super.setMax(max);
                    }
                },
                0L); // @formatter:on
        }
    }

    // @formatter:off
    protected void setProgress(final int value) {
        // Uses the same dispatch, and value is final so the Runnable can capture it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(value);
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddPaymentStatusHistoryTask_.super.setProgress(value);
                    }
                },
                0L); // @formatter:on
        }
    }

    // @formatter:off
    protected void setProgressNumberFormat(final String format) {
        // format is handed unchanged to the inherited method, either directly or from the posted
        // Runnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(format);
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddPaymentStatusHistoryTask_.super.setProgressNumberFormat(format);
                    }
                },
                0L); // @formatter:on
        }
    }

    // @formatter:off
    protected void lockScreenOrientation() {
        // onPreExecute calls this method first, before the progress message is shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddPaymentStatusHistoryTask_.super.lockScreenOrientation();
                    }
                },
                0L); // @formatter:on
        }
    }

    // @formatter:off
    protected void unlockScreenOrientation() {
        // protectedOnPostExecute calls this method before hideProgress, using the same dispatch.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddPaymentStatusHistoryTask_.super.unlockScreenOrientation();
                    }
                },
                0L); // @formatter:on
        }
    }

}
