/*
 * Concrete IBAN validation task bound to an Android Context. init_ sets the inherited
 * synchronization service, device info and context, and assigns both the base activity field and
 * this task's own root context from the same Context when it is an Activity, logging one warning
 * for each field when it is not. No REST service is wired here, because the task looks one up from
 * its root context when the request runs. rebind repeats the wiring for a new Context. Each UI
 * helper runs immediately on the main thread or, from any other thread, is queued there through
 * UiThreadExecutor.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class IbanValidationTask_
        extends IbanValidationTask
{

    private Context context_;

    /**
     * Private, so instances come only from getInstance_.
     */
    private IbanValidationTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new task on every call.
     */
    public static IbanValidationTask_ getInstance_(Context context) {
        return new IbanValidationTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        ctx = context_;
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("IbanValidationTask_", (("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated"));
        }
        // The same Activity check is repeated for the task's own root context field, so a
        // non-Activity Context leaves both fields unset and logs two identical warnings.
        if (context_ instanceof Activity) {
            mContext = ((Activity) context_);
        } else {
            Log.w("IbanValidationTask_", (("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated"));
        }
        // Called last, so initialize() sees both root context fields already assigned.
        initialize();
    }

    /**
     * A rebind to a non-Activity Context keeps both the previous activity and the previous
     * mContext, because neither is cleared.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        Looper looper = Looper.getMainLooper();
        // Already on the UI thread, so the super call runs synchronously, in order with the
        // caller.
        if (Thread.currentThread() == looper.getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Off the main thread the call is posted with id "" and delay 0L and runs later; the
            // caller does not wait for it.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    IbanValidationTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    /**
     * Uses the same two-branch dispatch as showProgress.
     */
    @Override
    protected void hideProgress() {
        Looper looper = Looper.getMainLooper();
        if (Thread.currentThread() == looper.getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    IbanValidationTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    /**
     * The max, progress value and number format helpers share this dispatch; the validation task
     * class does not call them itself.
     */
    @Override
    protected void setMax(final int progress) {
        Looper looper = Looper.getMainLooper();
        if (Thread.currentThread() == looper.getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    IbanValidationTask_.super.setMax(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        Looper looper = Looper.getMainLooper();
        if (Thread.currentThread() == looper.getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    IbanValidationTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        Looper looper = Looper.getMainLooper();
        if (Thread.currentThread() == looper.getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    IbanValidationTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    /**
     * The orientation helpers are also wrapped, although the validation task class does not call
     * them directly.
     */
    @Override
    protected void lockScreenOrientation() {
        Looper looper = Looper.getMainLooper();
        if (Thread.currentThread() == looper.getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    IbanValidationTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        Looper looper = Looper.getMainLooper();
        if (Thread.currentThread() == looper.getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    IbanValidationTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
