/*
 * Binds a SwissPostBoxActionRescanItemTask to an Android Context and lets its UI helper calls be
 * made from any thread. A static factory builds each instance. init_ fills the inherited service,
 * device-info, ctx and activity fields from the current Context, then calls the inherited
 * initialize(). rebind swaps the Context and repeats that whole setup. Each progress or
 * orientation override checks whether it is running on the main looper's thread. If so it calls
 * the parent at once; otherwise it posts the parent call to the main thread through
 * UiThreadExecutor with no delay, so a worker-thread caller returns before the UI changes.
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

public final class SwissPostBoxActionRescanItemTask_
    extends SwissPostBoxActionRescanItemTask
{

    /**
     * Context that the dependencies, ctx and activity were last resolved from; init_ reads it, so
     * it must be assigned before init_ runs.
     */
    private Context context_;

    /**
     * Private, so instances come only from getInstance_.
     */
    private SwissPostBoxActionRescanItemTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Every call builds and initialises a new instance; nothing is cached or shared between calls.
     */
    public static SwissPostBoxActionRescanItemTask_ getInstance_(Context context) {
        return new SwissPostBoxActionRescanItemTask_(context);
    }

    /**
     * All injected fields are assigned before initialize() runs, so the parent's setup can rely on
     * them being present.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = ((Context) context_);
        // activity is set only for an Activity context; for any other Context it keeps whatever
        // value it already held.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The log tag is the class name cut to 23 characters.
            Log.w("SwissPostBoxActionResca", ((("Due to Context class "+ context_ .getClass().getSimpleName())+", ")+"the @RootContext Activity won't be populated"));
        }
        initialize();
    }

    /**
     * Points an existing task at a new Context, re-fetching every dependency and running
     * initialize() a second time.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * On a worker thread this only queues the call, so the progress display may not be showing yet
     * when the method returns.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super call reaches the parent's method rather than this
                    // override, so the posted task does not check the thread and re-post again.
                    SwissPostBoxActionRescanItemTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    /**
     * Same main-thread routing as showProgress.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SwissPostBoxActionRescanItemTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    /**
     * The value is final so the posted Runnable can still read it after this method has returned.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SwissPostBoxActionRescanItemTask_.super.setMax(progress);
                }
            }, 0L);
        }
    }

    /**
     * Same routing; several calls from one worker thread are posted with no delay one after
     * another.
     */
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SwissPostBoxActionRescanItemTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    /**
     * Same routing as the other UI helpers, with the format string captured for later use.
     */
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SwissPostBoxActionRescanItemTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    /**
     * Same routing; from a worker thread the orientation may still rotate until the posted call
     * runs.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SwissPostBoxActionRescanItemTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    /**
     * Same routing as lockScreenOrientation, so a lock and unlock posted from the same thread are
     * queued in call order.
     */
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SwissPostBoxActionRescanItemTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
