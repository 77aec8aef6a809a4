/*
 * Concrete status task tied to a Context. The static factory builds it, and init_ assigns the
 * services, context and activity before calling initialize(). rebind redoes that for another
 * Context. Each UI-related method of the base task runs directly on the main thread. From other
 * threads it is queued there, so the waiting dialog is always handled on the UI thread.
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

public final class GkSenderHouseholdMemberStatusTask_ extends GkSenderHouseholdMemberStatusTask {

    /**
     * Context of the latest binding; it is the source of every service in init_ and is replaced by
     * rebind.
     */
    private Context context_;

    private GkSenderHouseholdMemberStatusTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * A new task per call, so each lookup runs on its own instance.
     */
    public static GkSenderHouseholdMemberStatusTask_ getInstance_(Context context) {
        return new GkSenderHouseholdMemberStatusTask_(context);
    }

    private void init_() {
        // Services are assigned first so that initialize() finds them in place.
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mGkSenderRestService = GkSenderRestService_.getInstance_(context_);
        ctx = context_;
        // An Activity context fills the activity field. Any other context only logs a warning,
        // tagged with the class name cut to 23 characters, and leaves the previous activity, which
        // is null on the first init.
        if (context_ instanceof Activity) {
            activity = (Activity) context_;
        } else {
            Log.w("GkSenderHouseholdMember", "Due to Context class " + context_.getClass()
                    .getSimpleName() + ", the @RootContext Activity won't be populated");
        }
        // Runs last on construction and on every rebind.
        initialize();
    }

    /**
     * Repeats all wiring for the new context; a non-Activity context leaves the old activity set.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // The main looper's thread runs the call directly; any other thread queues it with zero
        // delay and returns before the dialog appears.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderHouseholdMemberStatusTask_.super.showProgress(progressTextId);
                }
            }, 0);
        }
    }

    @Override
    protected void hideProgress() {
        // When called off the main thread, the hide is queued and may land after later code on the
        // calling thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderHouseholdMemberStatusTask_.super.hideProgress();
                }
            }, 0);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // Passes the maximum value on through the same thread routing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderHouseholdMemberStatusTask_.super.setMax(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        // Updates from a background thread reach the UI thread in the order they were queued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderHouseholdMemberStatusTask_.super.setProgress(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        // Captured as final so the queued runnable sees the format given at call time.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderHouseholdMemberStatusTask_.super.setProgressNumberFormat(
                            progressNumberFormat);
                }
            }, 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // From a background thread the lock waits until the UI thread runs the queued task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderHouseholdMemberStatusTask_.super.lockScreenOrientation();
                }
            }, 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // Same routing as locking, keeping lock and unlock in the order they were issued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderHouseholdMemberStatusTask_.super.unlockScreenOrientation();
                }
            }, 0);
        }
    }
}
