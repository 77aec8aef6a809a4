/*
 * Wires an account-lookup task to an Android Context and marshals its UI calls onto the main
 * thread. getInstance_ builds a new object and runs init_, which assigns the inherited services,
 * device info and ctx before calling the base initialize hook. rebind performs the same wiring for
 * another Context. Each dialog and orientation override runs the base method directly when already
 * on the main thread; otherwise it posts the call through UiThreadExecutor with zero delay.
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

public final class SwissPostBoxGetAccountTask_
    extends SwissPostBoxGetAccountTask
{

    /**
     * Source of every injected collaborator; rebind swaps it and rebuilds them all.
     */
    private Context context_;

    /**
     * Private, so every instance is created through getInstance_ and initialised by init_.
     */
    private SwissPostBoxGetAccountTask_(Context context) {
        this.context_ = context;
        init_();
    }

    /**
     * Returns a fresh task on each call; nothing is cached or shared between callers.
     */
    public static SwissPostBoxGetAccountTask_ getInstance_(Context context) {
        return new SwissPostBoxGetAccountTask_(context);
    }

    /**
     * Fields are assigned before initialize() is called, so that hook sees a fully wired task.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity context fills activity. An Application or Service context leaves it
        // untouched and logs a warning.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w(
                "SwissPostBoxGetAccountT",
                "Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Calls initialize() again, and any state it sets up is rebuilt against the new Context.
     */
    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    /**
     * When called from the background, the post returns immediately, and the dialog shows only
     * after the UI thread runs the task.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    // Qualified super, so the base method runs and this override is not
                    // re-entered.
                    SwissPostBoxGetAccountTask_.super.showProgress(progressTextId);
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
                    SwissPostBoxGetAccountTask_.super.hideProgress();
                }

            }, 0L);
        }
    }

    /**
     * Same dispatch as above; the final argument is captured for use on the UI thread.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxGetAccountTask_.super.setMax(progress);
                }

            }, 0L);
        }
    }

    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxGetAccountTask_.super.setProgress(progress);
                }

            }, 0L);
        }
    }

    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxGetAccountTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }, 0L);
        }
    }

    /**
     * From a worker thread, the orientation lock is applied asynchronously, not by the time this
     * method returns.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxGetAccountTask_.super.lockScreenOrientation();
                }

            }, 0L);
        }
    }

    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxGetAccountTask_.super.unlockScreenOrientation();
                }

            }, 0L);
        }
    }

}
