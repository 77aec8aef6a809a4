/*
 * Supplies CreateUserBankAccountTask with its collaborators and makes its UI calls work from any
 * thread. getInstance_ builds a new object bound to the given Context. init_ then fills the
 * synchronization service, device info, payment REST service and context fields, and also the
 * activity field when the Context is an Activity, before calling initialize(). rebind repeats that
 * wiring for another Context. Each progress, range, format and orientation override runs the
 * superclass method directly on the main thread and otherwise posts it there.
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

public final class CreateUserBankAccountTask_
    extends CreateUserBankAccountTask
{

    /**
     * Context every collaborator is looked up from; rebind replaces it, and then all fields are
     * wired again from the new value.
     */
    private Context context_;

    /**
     * Private, so instances come only from getInstance_, and fields are already wired when the
     * object is returned.
     */
    private CreateUserBankAccountTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new object on every call rather than reusing one.
     */
    public static CreateUserBankAccountTask_ getInstance_(Context context) {
        return new CreateUserBankAccountTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mPaymentRestService = PaymentRestService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity Context fills activity; for any other Context the field is not assigned
        // here and a warning is logged instead.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is cut to 23 characters, the longest log tag older Android releases accept.
            Log.w("CreateUserBankAccountTa", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated"));
        }
        // Called last, so the superclass setup sees every field already assigned.
        initialize();
    }

    /**
     * Swaps the Context and reruns the whole wiring, including initialize(), so every field points
     * at the new Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // On the main looper's thread the superclass call happens synchronously, before this
        // method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // From any other thread the call is posted to the main thread with an empty id and
            // zero delay; this method returns at once and the dialog changes later.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    CreateUserBankAccountTask_.super.showProgress(progressTextId);
                }

            }
            , 0L);
        }
    }

    /**
     * Same dispatch as showProgress; called from a worker thread, the dialog can still be visible
     * after this returns.
     */
    @Override
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    CreateUserBankAccountTask_.super.hideProgress();
                }

            }
            , 0L);
        }
    }

    /**
     * Range updates follow the same rule; the captured value is passed unchanged to the
     * superclass.
     */
    @Override
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    CreateUserBankAccountTask_.super.setMax(progress);
                }

            }
            , 0L);
        }
    }

    /**
     * A progress value posted from a worker thread is applied after the posts made before it.
     */
    @Override
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    CreateUserBankAccountTask_.super.setProgress(progress);
                }

            }
            , 0L);
        }
    }

    /**
     * The format string is captured as a final value and handed unchanged to the superclass on the
     * main thread.
     */
    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    CreateUserBankAccountTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }
            , 0L);
        }
    }

    /**
     * Posted from a worker thread, the orientation lock is not yet in effect when this returns.
     */
    @Override
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    CreateUserBankAccountTask_.super.lockScreenOrientation();
                }

            }
            , 0L);
        }
    }

    /**
     * Unlocking follows the same rule as locking, so both always reach the superclass on the main
     * thread.
     */
    @Override
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    CreateUserBankAccountTask_.super.unlockScreenOrientation();
                }

            }
            , 0L);
        }
    }

}
