/*
 * Builds ready-to-run terms check tasks: getInstance_ creates a fresh instance for a context and
 * fills its services, context and activity before use. Each UI helper it overrides checks whether
 * the caller is on the main thread and either calls the inherited version directly or queues it on
 * the UI thread through UiThreadExecutor with no delay. A queued call returns before the dialog or
 * orientation change happens, so code after it on a background thread may run first.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.agreement.AgreementManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Task that will fetch the status about terms and conditions
 * 
 * 
 */
public final class CheckTermsAndConditionsStateTask_
    extends CheckTermsAndConditionsStateTask
{

    /**
     * Context all dependencies are built from; replaced by rebind.
     */
    private Context context_;

    private CheckTermsAndConditionsStateTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new task on every call; an AsyncTask instance can be executed only once, so each
     * check needs its own instance.
     */
    public static CheckTermsAndConditionsStateTask_ getInstance_(Context context) {
        return new CheckTermsAndConditionsStateTask_(context);
    }

    private void init_() {
        // Every service is resolved from the same context, and ctx and activity are set before
        // initialize runs last.
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mAgreementManager = AgreementManager_.getInstance_(context_);
        ctx = context_;
        // A non-Activity context, such as an application context, leaves activity unset and only
        // logs a warning.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("CheckTermsAndConditions", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated"));
        }
        initialize();
    }

    /**
     * Rebuilds every dependency from the new context by running init_ again, including initialize.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressTextId) {
        // On the main thread the call is direct and finishes before this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // With a delay of 0 the call is posted to the main thread without waiting.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    // The qualified super call reaches the inherited method, not this override, so
                    // the posted call does not repeat the thread check.
                    CheckTermsAndConditionsStateTask_.super.showProgress(progressTextId);
                }

            }, 0L);
        }
    }

    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    CheckTermsAndConditionsStateTask_.super.hideProgress();
                }

            }, 0L);
        }
    }

    /**
     * setMax, setProgress and setProgressNumberFormat use the same dispatch and still need a
     * dialog shown earlier.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    CheckTermsAndConditionsStateTask_.super.setMax(progress);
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
                    CheckTermsAndConditionsStateTask_.super.setProgress(progress);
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
                    CheckTermsAndConditionsStateTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }, 0L);
        }
    }

    /**
     * Orientation locking and unlocking use the same main-thread dispatch as the dialog helpers.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    CheckTermsAndConditionsStateTask_.super.lockScreenOrientation();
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
                    CheckTermsAndConditionsStateTask_.super.unlockScreenOrientation();
                }

            }, 0L);
        }
    }

}
