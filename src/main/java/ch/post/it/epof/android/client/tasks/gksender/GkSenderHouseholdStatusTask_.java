/*
 * Builds the household status task from an Android Context and routes every progress and
 * screen-orientation call onto the main thread. Instances come only from getInstance_, which runs
 * init_ to fill the inherited service fields and then the parent's initialize hook. Each UI
 * override first checks whether it already runs on the main looper's thread. If so, it calls the
 * parent directly; otherwise it posts the same parent call through UiThreadExecutor with zero
 * delay, so the caller returns before the UI changes.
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

public final class GkSenderHouseholdStatusTask_
    extends GkSenderHouseholdStatusTask
{

    /**
     * Context used for every lookup in init_; replaced by rebind.
     */
    private Context context_;

    /**
     * Private, so getInstance_ is the only way in, and all dependencies are injected before the
     * constructor returns.
     */
    private GkSenderHouseholdStatusTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a fresh instance on every call; nothing is cached or shared between callers.
     */
    public static GkSenderHouseholdStatusTask_ getInstance_(Context context) {
        return new GkSenderHouseholdStatusTask_(context);
    }

    /**
     * Order matters: every field is assigned before initialize runs, so that hook can rely on
     * them.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mGkSenderRestService = GkSenderRestService_.getInstance_(context_);
        ctx = context_;
        // activity is assigned only when the context is an Activity. For a service or application
        // context it keeps its current value and only a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is 23 characters long, the limit Android enforces for log tags on older
            // releases.
            Log.w("GkSenderHouseholdStatus", ("Due to Context class "+ context_.getClass().getSimpleName()) +", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Points the task at a new context and repeats the whole injection, so every service is
     * fetched again. If the new context is not an Activity, activity keeps the value from the
     * earlier binding.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Example: called from a worker thread with a text id, this check fails and the parent's
        // showProgress runs later on the main thread instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // A 0L delay queues the call to run as soon as the main looper reaches it. The
            // qualified super is needed because plain super inside the anonymous Runnable would
            // refer to Object.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GkSenderHouseholdStatusTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    /**
     * Same routing as showProgress. From a worker thread the hide is only queued, so code after
     * this call may run while the progress is still visible.
     */
    @Override
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GkSenderHouseholdStatusTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    /**
     * progressMax is final so the posted Runnable can capture it; the value passed is the one
     * applied even when the call is deferred.
     */
    @Override
    protected void setMax(final int progressMax) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progressMax);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GkSenderHouseholdStatusTask_.super.setMax(progressMax);
                }
            }, 0L);
        }
    }

    /**
     * Example: setProgress(5) from a worker thread posts a Runnable that later calls the parent's
     * setProgress(5) on the main thread.
     */
    @Override
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GkSenderHouseholdStatusTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    /**
     * The format string is captured like the other arguments and applied unchanged on the main
     * thread.
     */
    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GkSenderHouseholdStatusTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    /**
     * Lock and unlock use the same routing. Messages queued with no delay run in posting order, so
     * a lock posted before an unlock is applied first.
     */
    @Override
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GkSenderHouseholdStatusTask_.super.lockScreenOrientation();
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
                    GkSenderHouseholdStatusTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
