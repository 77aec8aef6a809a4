/*
 * Wires a SearchFinancialInstituteTask to an Android Context and routes its UI calls to the main
 * thread. Construction goes through getInstance_ to the private constructor, which stores the
 * context and runs init_. init_ fetches the synchronization service, device info and
 * PaymentRestService for that context, fills ctx, activity and mContext, and calls initialize at
 * the end. rebind swaps the context and runs init_ again. The progress, number-format and
 * orientation overrides run the parent method in place on the main looper's thread and otherwise
 * post it there via UiThreadExecutor.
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

public final class SearchFinancialInstituteTask_ extends SearchFinancialInstituteTask {
    /**
     * Source of every lookup in init_; only the constructor and rebind assign it.
     */
    private Context context_;

    private SearchFinancialInstituteTask_(Context context) {
        context_ = context;
        init_();
    }

    public static SearchFinancialInstituteTask_ getInstance_(Context context) {
        return new SearchFinancialInstituteTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // The payment service read by protectedDoInBackground is assigned here, before initialize
        // runs.
        mPaymentRestService = PaymentRestService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity context fills activity; any other context leaves the field as it was
        // and logs a warning naming the context class.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SearchFinancialInstitut", ((("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext ") + "Activity won't be populated"));
        }
        mContext = context_;
        // Last step, so initialize sees every field above already assigned for the current
        // context.
        initialize();
    }

    /**
     * Reruns all wiring against the new context, so services are looked up again and initialize
     * runs a second time on the same object.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // On the main thread the parent call is synchronous.
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.showProgress(progressTextId);
        } else {
            // From any other thread the parent call is queued for the main thread with no delay.
            // This method returns without waiting, so a following call on this thread may run
            // before the UI change lands.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchFinancialInstituteTask_.super.showProgress(progressTextId);
                }
            }, 0);
        }
    }

    @Override
    protected void hideProgress() {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchFinancialInstituteTask_.super.hideProgress();
                }
            }, 0);
        }
    }

    @Override
    protected void setMax(final int progress) {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchFinancialInstituteTask_.super.setMax(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchFinancialInstituteTask_.super.setProgress(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchFinancialInstituteTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchFinancialInstituteTask_.super.lockScreenOrientation();
                }
            }, 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchFinancialInstituteTask_.super.unlockScreenOrientation();
                }
            }, 0);
        }
    }
}
