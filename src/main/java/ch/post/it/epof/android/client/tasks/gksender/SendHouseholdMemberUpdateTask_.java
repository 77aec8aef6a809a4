/*
 * Concrete update task that is wired from an Android Context and routes its UI calls to the main
 * thread. The private constructor and rebind both run init_. init_ assigns the inherited services,
 * device info, context and, for an Activity, the activity field, then ends with initialize(). The
 * progress and orientation overrides run the superclass method at once on the main thread and
 * otherwise queue it there through UiThreadExecutor, which lets protectedDoInBackground code call
 * them safely.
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

public final class SendHouseholdMemberUpdateTask_
    extends SendHouseholdMemberUpdateTask
{

    /**
     * Current context; every lookup in init_ reads it, so rebind must set it before calling init_.
     */
    private Context context_;

    private SendHouseholdMemberUpdateTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new, fully wired instance for the given context on every call.
     */
    public static SendHouseholdMemberUpdateTask_ getInstance_(Context context) {
        return new SendHouseholdMemberUpdateTask_(context);
    }

    /**
     * initialize() is called only after all injected fields are set, so it can rely on them.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mGkSenderRestService = GkSenderRestService_.getInstance_(context_);
        ctx = context_;
        // A non-Activity context leaves activity unassigned by this call and only logs a warning.
        // A null context falls into that branch too, and getClass() then throws
        // NullPointerException.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // Class name truncated to 23 characters, the maximum log tag length on Android.
            Log.w("SendHouseholdMemberUpda", ((("Due to Context class " + context_.getClass().getSimpleName())
                + ", the @RootContext Activity won't be populated")));
        }
        initialize();
    }

    /**
     * Swaps the context and looks up every dependency again, running initialize() a second time.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Off the main thread the call is posted and returns before the progress appears; on the main
     * thread it runs immediately.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Explicit super call so the posted runnable does not go back through this override.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendHouseholdMemberUpdateTask_.super.showProgress(progressTextId);
                }

            }, 0L);
        }
    }

    /**
     * Hiding follows the same rule, so protectedOnPostExecute may call it on whatever thread it
     * runs.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendHouseholdMemberUpdateTask_.super.hideProgress();
                }

            }, 0L);
        }
    }

    /**
     * The parameter is final so the anonymous runnable can capture it for the deferred call.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendHouseholdMemberUpdateTask_.super.setMax(progress);
                }

            }, 0L);
        }
    }

    /**
     * Same main-thread dispatch for the current progress value.
     */
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendHouseholdMemberUpdateTask_.super.setProgress(progress);
                }

            }, 0L);
        }
    }

    /**
     * The format string is captured for the deferred call in the same way.
     */
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendHouseholdMemberUpdateTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }, 0L);
        }
    }

    /**
     * Orientation locking is dispatched to the main thread like the progress calls.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendHouseholdMemberUpdateTask_.super.lockScreenOrientation();
                }

            }, 0L);
        }
    }

    /**
     * The unlock counterpart, dispatched the same way.
     */
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendHouseholdMemberUpdateTask_.super.unlockScreenOrientation();
                }

            }, 0L);
        }
    }

}
