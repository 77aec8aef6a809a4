/*
 * Concrete registration task that takes its collaborators from an Android Context and keeps its UI
 * calls on the main thread. getInstance_ builds an instance whose constructor runs init_. init_
 * fills the inherited synchronization service, device info, REST service, context and activity
 * fields, then calls initialize(). rebind repeats that wiring for a new context. Each progress and
 * screen-orientation override calls the superclass method directly when already on the main thread
 * and otherwise queues it there through UiThreadExecutor, so background code may call any of them.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class SendHouseholdMemberRegistrationTask_
    extends SendHouseholdMemberRegistrationTask
{

    /**
     * Context from which init_ looks up every dependency; it is replaced by rebind.
     */
    private Context context_;

    private SendHouseholdMemberRegistrationTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a separate task object; nothing is cached here.
     */
    public static SendHouseholdMemberRegistrationTask_ getInstance_(Context context) {
        return new SendHouseholdMemberRegistrationTask_(context);
    }

    /**
     * The fields are assigned first and initialize() runs last, so initialize() already sees the
     * services, the device info and the context.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mGkSenderRestService = GkSenderRestService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity context fills activity; for any other context, activity is not assigned
        // here and a warning is logged. A null context is not an instance of Activity, so it
        // reaches the else branch, where getClass() throws NullPointerException.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is the class name cut to 23 characters, the longest log tag Android accepts.
            Log.w("SendHouseholdMemberRegi", ((("Due to Context class " + context_.getClass().getSimpleName())
                + ", the @RootContext Activity won't be populated")));
        }
        initialize();
    }

    /**
     * Points the task at a new context and reruns the whole wiring, including initialize(), so
     * every dependency is looked up again for that context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * When called on the main thread, the progress display is shown at once. From any other thread
     * the call is queued and may take effect only after this method has returned.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Zero delay queues the call for the main thread right away. The qualified super call
            // inside the runnable reaches the base implementation directly instead of re-entering
            // this override.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendHouseholdMemberRegistrationTask_.super.showProgress(progressTextId);
                }

            }, 0L);
        }
    }

    /**
     * Hiding uses the same dispatch as showing, so a hide requested from a background thread runs
     * after any show already queued from that thread.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendHouseholdMemberRegistrationTask_.super.hideProgress();
                }

            }, 0L);
        }
    }

    /**
     * The maximum is captured as a final parameter so that the queued runnable can still read it
     * after this method returns.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendHouseholdMemberRegistrationTask_.super.setMax(progress);
                }

            }, 0L);
        }
    }

    /**
     * Same main-thread dispatch as setMax, for the current progress value.
     */
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendHouseholdMemberRegistrationTask_.super.setProgress(progress);
                }

            }, 0L);
        }
    }

    /**
     * The format string is captured in the same way for the queued call.
     */
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendHouseholdMemberRegistrationTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }, 0L);
        }
    }

    /**
     * Locking the orientation also touches the UI, so it follows the same main-thread rule as the
     * progress methods.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendHouseholdMemberRegistrationTask_.super.lockScreenOrientation();
                }

            }, 0L);
        }
    }

    /**
     * Unlocking mirrors lockScreenOrientation and runs on the main thread as well.
     */
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendHouseholdMemberRegistrationTask_.super.unlockScreenOrientation();
                }

            }, 0L);
        }
    }

}
