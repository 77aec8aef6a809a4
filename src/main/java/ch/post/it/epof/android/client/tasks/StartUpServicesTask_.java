/*
 * Subclass of StartUpServicesTask that supplies its dependencies from a Context and keeps progress
 * and orientation calls on the main thread. getInstance_ creates an instance, and init_ fills the
 * inherited fields, startUpService among them, before calling initialize(). TaskBuilder.createTask
 * looks up getInstance_ by name through reflection, so the method's name and its single Context
 * parameter must stay as they are. Each UI override either calls the superclass method directly or
 * hands it to UiThreadExecutor.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.StartUpService_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class StartUpServicesTask_
        extends StartUpServicesTask {
    private Context context_;

    /**
     * Private, so instances can only come from getInstance_.
     */
    private StartUpServicesTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * Creates a new object on every call; nothing is cached here.
     */
    public static StartUpServicesTask_ getInstance_(Context context) {
        return new StartUpServicesTask_(context);
    }

    /**
     * Every dependency is assigned before initialize() runs, so initialize() can rely on them.
     * activity is set only when the context is an Activity; for any other context, such as an
     * application context, a warning is logged instead.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        startUpService = StartUpService_.getInstance_(context_);
        ctx = context_;
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("StartUpServicesTask_", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Re-runs the whole setup against the new context, including the call to initialize().
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // On the main thread the call runs at once. From any other thread it is queued with zero
        // delay, so it runs later and this method returns before the progress display changes.
        // Every override below follows the same rule.
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.showProgress(progressTextId);
        } else {
            // The qualified super call reaches StartUpServicesTask's implementation from inside
            // the anonymous Runnable; a plain call would re-enter this override.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    StartUpServicesTask_.super.showProgress(progressTextId);
                }
            }, 0L);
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
                    StartUpServicesTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    @Override
    protected void setMax(final int max) {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.setMax(max);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    StartUpServicesTask_.super.setMax(max);
                }
            }, 0L);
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
                    StartUpServicesTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String format) {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.setProgressNumberFormat(format);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    StartUpServicesTask_.super.setProgressNumberFormat(format);
                }
            }, 0L);
        }
    }

    /**
     * Follows the same thread rule, so a background caller cannot assume the orientation is locked
     * when this returns.
     */
    @Override
    protected void lockScreenOrientation() {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    StartUpServicesTask_.super.lockScreenOrientation();
                }
            }, 0L);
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
                    StartUpServicesTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }
}
