/*
 * Subclass of AGBLinksTask that builds an instance from an Android Context. It assigns the
 * collaborators (synchronization service, device info, SystemRestService) and the context fields.
 * It also forces every progress and orientation call onto the main thread. Each UI override
 * compares the current thread with the main looper's thread. On the main thread it calls the
 * inherited implementation directly; on any other thread it posts the same call through
 * UiThreadExecutor with no delay.
 */
package ch.post.it.epof.android.client.tasks.termsandconditions;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.system.SystemRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class AGBLinksTask_
    extends AGBLinksTask
{

    /**
     * The Context this instance is bound to. rebind replaces it, and init_ reads it each time it
     * runs.
     */
    private Context context_;

    private AGBLinksTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new instance on every call; nothing is cached or shared between callers.
     */
    public static AGBLinksTask_ getInstance_(Context context) {
        return new AGBLinksTask_(context);
    }

    /**
     * Every field is assigned before initialize() runs at the end, so the inherited setup already
     * sees the services and context in place.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        eSystemRestService = SystemRestService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity context fills the activity field. Any other Context, such as an
        // application context, only logs a warning and leaves activity unassigned. After a rebind,
        // activity keeps its previous value.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("AGBLinksTask_", ((("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated")));
        }
        initialize();
    }

    /**
     * Swaps in a new Context and reruns init_. All collaborators are looked up again for that
     * context, and initialize() runs once more.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // From a background thread the call is queued rather than run inline. The method returns
        // before the progress dialog appears.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super call reaches the inherited implementation from inside
                    // the Runnable instead of re-entering this override.
                    AGBLinksTask_ .super.showProgress(progressTextId);
                }
            }, 0);
        }
    }

    @Override
    protected void hideProgress() {
        // Hiding follows the same rule: a hide requested off the main thread is deferred to the
        // main thread's queue.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AGBLinksTask_ .super.hideProgress();
                }
            }, 0);
        }
    }

    @Override
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AGBLinksTask_ .super.setMax(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AGBLinksTask_ .super.setProgress(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AGBLinksTask_ .super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AGBLinksTask_ .super.lockScreenOrientation();
                }
            }, 0);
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
                    AGBLinksTask_ .super.unlockScreenOrientation();
                }
            }, 0);
        }
    }

}
