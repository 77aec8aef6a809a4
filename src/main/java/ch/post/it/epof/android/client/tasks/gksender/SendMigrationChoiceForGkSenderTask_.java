/*
 * Concrete migration choice task that builds its dependencies from an Android Context and keeps UI
 * updates on the main thread. getInstance_ creates an instance whose constructor runs init_. init_
 * assigns the inherited synchronization service, device info, REST service, context and, for an
 * Activity, activity, then calls initialize(). rebind reruns init_ for another context, which also
 * replaces any service set through setGkSenderRestService. The progress and orientation overrides
 * call the superclass at once on the main thread and otherwise queue the call there through
 * UiThreadExecutor.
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

public final class SendMigrationChoiceForGkSenderTask_
    extends SendMigrationChoiceForGkSenderTask
{

    /**
     * Context read by every lookup in init_; it is set before init_ both in the constructor and in
     * rebind.
     */
    private Context context_;

    private SendMigrationChoiceForGkSenderTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * No caching: each call wires a fresh task for the given context.
     */
    public static SendMigrationChoiceForGkSenderTask_ getInstance_(Context context) {
        return new SendMigrationChoiceForGkSenderTask_(context);
    }

    /**
     * All fields are filled before initialize() runs at the end, so it sees the complete wiring.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mGkSenderRestService = GkSenderRestService_.getInstance_(context_);
        ctx = context_;
        // The activity field is filled only for an Activity context; other contexts just log a
        // warning. A null context lands in the else branch as well, and getClass() throws
        // NullPointerException there.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is the class name cut to 23 characters, the log tag length limit on Android.
            Log.w("SendMigrationChoiceForG", ((("Due to Context class " + context_.getClass().getSimpleName())
                + ", the @RootContext Activity won't be populated")));
        }
        initialize();
    }

    /**
     * Re-targets the task at a new context, repeating all lookups and initialize().
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * On the main thread the progress is shown at once; from a worker thread the call is queued
     * and may finish after this method returns.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // The qualified super call makes the queued runnable invoke the base method rather
            // than this override.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendMigrationChoiceForGkSenderTask_.super.showProgress(progressTextId);
                }

            }, 0L);
        }
    }

    /**
     * Same dispatch for hiding, so hiding works whichever thread calls it.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendMigrationChoiceForGkSenderTask_.super.hideProgress();
                }

            }, 0L);
        }
    }

    /**
     * The final parameter lets the runnable keep the maximum for the deferred call.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendMigrationChoiceForGkSenderTask_.super.setMax(progress);
                }

            }, 0L);
        }
    }

    /**
     * Current progress value, dispatched like setMax.
     */
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendMigrationChoiceForGkSenderTask_.super.setProgress(progress);
                }

            }, 0L);
        }
    }

    /**
     * The format string is kept for the deferred call in the same way.
     */
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendMigrationChoiceForGkSenderTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }, 0L);
        }
    }

    /**
     * Locking the orientation is UI work, so it follows the same main-thread rule.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendMigrationChoiceForGkSenderTask_.super.lockScreenOrientation();
                }

            }, 0L);
        }
    }

    /**
     * Unlocking goes through the same dispatch as locking.
     */
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SendMigrationChoiceForGkSenderTask_.super.unlockScreenOrientation();
                }

            }, 0L);
        }
    }

}
