/*
 * Subclass of GetUpcomingTermsAndConditionsValidityDateTask that builds an instance from an
 * Android Context. It assigns the collaborators (synchronization service, device info,
 * SystemRestService) and the context fields. It also forces every progress and orientation call
 * onto the main thread. Each UI override compares the current thread with the main looper's
 * thread. On the main thread it calls the inherited implementation directly; otherwise it posts
 * that call through UiThreadExecutor with no delay.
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

public final class GetUpcomingTermsAndConditionsValidityDateTask_
    extends GetUpcomingTermsAndConditionsValidityDateTask
{

    /**
     * The Context this instance is bound to. init_ reads it and rebind replaces it.
     */
    private Context context_;

    private GetUpcomingTermsAndConditionsValidityDateTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call; callers never share one.
     */
    public static GetUpcomingTermsAndConditionsValidityDateTask_ getInstance_(Context context) {
        return new GetUpcomingTermsAndConditionsValidityDateTask_(context);
    }

    /**
     * Every dependency and context field is assigned before initialize() runs at the end, so the
     * inherited setup can rely on them.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mSystemRestService = SystemRestService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity context fills the activity field. Any other Context logs a warning and
        // leaves activity unassigned, so after a rebind it keeps its earlier value.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("GetUpcomingTermsAndCond", ((("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated")));
        }
        initialize();
    }

    /**
     * Swaps in a new Context and reruns init_. The REST service and the other collaborators are
     * looked up again, and initialize() runs once more.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Off the main thread the call is queued, so the method returns before the progress dialog
        // is actually shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super call reaches the inherited implementation from inside
                    // the Runnable instead of re-entering this override.
                    GetUpcomingTermsAndConditionsValidityDateTask_ .super.showProgress(progressTextId);
                }
            }, 0);
        }
    }

    @Override
    protected void hideProgress() {
        // Hiding follows the same rule: from protectedOnPostExecute on another thread, the hide
        // would be deferred to the main thread's queue.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GetUpcomingTermsAndConditionsValidityDateTask_ .super.hideProgress();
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
                    GetUpcomingTermsAndConditionsValidityDateTask_ .super.setMax(progress);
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
                    GetUpcomingTermsAndConditionsValidityDateTask_ .super.setProgress(progress);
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
                    GetUpcomingTermsAndConditionsValidityDateTask_ .super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Orientation locking uses the same dispatch. From a background thread the lock takes
            // effect only once the queued call runs.
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GetUpcomingTermsAndConditionsValidityDateTask_ .super.lockScreenOrientation();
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
                    GetUpcomingTermsAndConditionsValidityDateTask_ .super.unlockScreenOrientation();
                }
            }, 0);
        }
    }

}
