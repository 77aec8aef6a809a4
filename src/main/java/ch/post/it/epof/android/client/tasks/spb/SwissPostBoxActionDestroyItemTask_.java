/*
 * Builds a destroy task bound to an Android Context. getInstance_ creates a new instance, and
 * init_ assigns the synchronization service, device info, REST service, context and optional
 * Activity, then calls initialize(). Every overridden UI method runs the parent version at once on
 * the main thread; from other threads it posts that call to the main thread with UiThreadExecutor
 * and returns without waiting. rebind replaces the Context and reruns init_, so all service
 * references are fetched again for the new Context.
 */
package ch.post.it.epof.android.client.tasks.spb;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class SwissPostBoxActionDestroyItemTask_ extends SwissPostBoxActionDestroyItemTask {
    /**
     * Context for every service lookup in init_. Only rebind changes it.
     */
    private Context context_;

    private SwissPostBoxActionDestroyItemTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a fresh instance each time; callers keep the reference themselves.
     */
    public static SwissPostBoxActionDestroyItemTask_ getInstance_(Context context) {
        return new SwissPostBoxActionDestroyItemTask_(context);
    }

    private void init_() {
        // All service fields are set before initialize() is called at the end, so they are in
        // place when it runs.
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // activity is filled only for an Activity context. Otherwise a warning is logged and
        // activity is set to null, which any user of activity must handle. The tag is the class
        // name cut to the 23-character Android limit.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SwissPostBoxActionDestr", (new StringBuilder()).append("Due to Context class ").append(context_.getClass().getSimpleName()).append(", the @RootContext Activity won't be populated").toString());
            activity = null;
        }
        initialize();
    }

    /**
     * Runs the whole init_ again, so every service is looked up afresh for the new Context and
     * initialize() is called once more.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressTextId) {
        // Checks whether the caller is on the main looper's thread. If so, the parent runs
        // immediately; if not, the call is posted with zero delay and happens after this method
        // returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run() {
                    // The qualified super call reaches the parent implementation from inside the
                    // Runnable. Calling showProgress unqualified would loop back into this
                    // override.
                    SwissPostBoxActionDestroyItemTask_.super.showProgress(progressTextId);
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
                    SwissPostBoxActionDestroyItemTask_.super.hideProgress();
                }

            }, 0L);
        }
    }

    /**
     * Same dispatch as showProgress. The final parameter lets the Runnable capture the value.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run() {
                    SwissPostBoxActionDestroyItemTask_.super.setMax(progress);
                }

            }, 0L);
        }
    }

    /**
     * Calls from a worker thread are queued, so the UI sees each value only after this returns, in
     * posting order.
     */
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run() {
                    SwissPostBoxActionDestroyItemTask_.super.setProgress(progress);
                }

            }, 0L);
        }
    }

    /**
     * Passes the format string to the parent unchanged, directly or through the main-thread queue.
     */
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run() {
                    SwissPostBoxActionDestroyItemTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }, 0L);
        }
    }

    /**
     * Called from onPreExecute next to showProgress and routed to the main thread when needed.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run() {
                    SwissPostBoxActionDestroyItemTask_.super.lockScreenOrientation();
                }

            }, 0L);
        }
    }

    /**
     * Releases the lock taken in onPreExecute; protectedOnPostExecute calls it before hiding the
     * progress.
     */
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                public void run() {
                    SwissPostBoxActionDestroyItemTask_.super.unlockScreenOrientation();
                }

            }, 0L);
        }
    }
}
