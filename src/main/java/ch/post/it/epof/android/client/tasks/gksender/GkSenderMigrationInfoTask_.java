/*
 * Builds the migration info task from an Android Context and makes every progress and orientation
 * call run on the main thread. getInstance_ creates the object, and init_ injects the inherited
 * synchronization service, device info and REST service before calling the parent's initialize
 * hook. rebind reruns the same injection for another context. Each UI override runs the parent
 * method directly on the main looper's thread and otherwise posts it there through
 * UiThreadExecutor with no delay.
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

public final class GkSenderMigrationInfoTask_
    extends GkSenderMigrationInfoTask
{

    /**
     * Current context; every service in init_ is looked up from it.
     */
    private Context context_;

    /**
     * Private constructor; injection finishes before the instance is handed out.
     */
    private GkSenderMigrationInfoTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call returns a new, separately injected instance.
     */
    public static GkSenderMigrationInfoTask_ getInstance_(Context context) {
        return new GkSenderMigrationInfoTask_(context);
    }

    /**
     * initialize runs last, so the parent hook sees every injected field already set.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mGkSenderRestService = GkSenderRestService_.getInstance_(context_);
        ctx = context_;
        // For a non-Activity context, activity is left as it was and only a warning is written.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("GkSenderMigrationInfoTa", ("Due to Context class "+ context_.getClass().getSimpleName()) +", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * The new context replaces the old one and all lookups run again. activity is overwritten only
     * if the new context is an Activity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Example: called from the main thread, the parent method runs immediately; from a worker
        // thread, the check fails and the call is queued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // The Runnable reaches the parent method through the qualified super, because plain
            // super inside the anonymous class would mean Object.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GkSenderMigrationInfoTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    /**
     * From a worker thread the hide is deferred, so the caller cannot assume the progress is gone
     * when this returns.
     */
    @Override
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GkSenderMigrationInfoTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    /**
     * The final progressMax is captured by the Runnable, so a deferred call still applies the
     * value passed here.
     */
    @Override
    protected void setMax(final int progressMax) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progressMax);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GkSenderMigrationInfoTask_.super.setMax(progressMax);
                }
            }, 0L);
        }
    }

    /**
     * Example: setProgress(3) from a worker thread queues a Runnable that calls the parent's
     * setProgress(3) on the main thread.
     */
    @Override
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GkSenderMigrationInfoTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    /**
     * The string is handed to the parent unchanged, either now or from the queued Runnable.
     */
    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GkSenderMigrationInfoTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    /**
     * Posted lock and unlock calls run in posting order on the main looper, so their relative
     * order is kept.
     */
    @Override
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GkSenderMigrationInfoTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GkSenderMigrationInfoTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
