/*
 * Subclass of SystemParametersTask that wires its dependencies from a Context and forces progress
 * and orientation calls onto the main thread. getInstance_ builds an instance whose init_ assigns
 * eSystemRestService and the inherited fields, then calls initialize() once they are all set.
 * TaskBuilder.createTask finds getInstance_ reflectively by name with one Context parameter, so
 * that signature must not change. The UI overrides run the superclass method directly on the main
 * thread and otherwise post it through UiThreadExecutor.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.system.SystemRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class SystemParametersTask_
        extends SystemParametersTask {
    private Context context_;

    /**
     * Private, so the only way in is getInstance_.
     */
    private SystemParametersTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * Each call returns a new task object.
     */
    public static SystemParametersTask_ getInstance_(Context context) {
        return new SystemParametersTask_(context);
    }

    /**
     * initialize() must come last so that it sees every dependency assigned. When the context is
     * not an Activity, activity is left as it was and a warning is logged.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        eSystemRestService = SystemRestService_.getInstance_(context_);
        ctx = context_;
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SystemParametersTask_", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Swaps the context and repeats the full setup, calling initialize() again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // The main-thread check decides between a direct call and a zero-delay post. In the posted
        // case this returns before the progress display is shown, which also applies to the
        // onPreExecute call in SystemParametersTask if it ever runs off the main thread.
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.showProgress(progressTextId);
        } else {
            // Inside the Runnable, the qualified super call targets SystemParametersTask's method
            // and avoids dispatching back into this override.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SystemParametersTask_.super.showProgress(progressTextId);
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
                    SystemParametersTask_.super.hideProgress();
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
                    SystemParametersTask_.super.setMax(max);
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
                    SystemParametersTask_.super.setProgress(progress);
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
                    SystemParametersTask_.super.setProgressNumberFormat(format);
                }
            }, 0L);
        }
    }

    /**
     * Orientation changes follow the same rule; from a background thread they take effect only
     * after this method returns.
     */
    @Override
    protected void lockScreenOrientation() {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SystemParametersTask_.super.lockScreenOrientation();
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
                    SystemParametersTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }
}
