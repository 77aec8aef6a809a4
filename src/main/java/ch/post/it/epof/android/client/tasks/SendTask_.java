/*
 * Subclass of SendTask that wires its collaborators from a Context and makes each progress and
 * orientation call run on the Android main thread. The static factory builds an instance, and
 * init_ fills the inherited fields (synchronization service, device info, draft manager, ctx and,
 * for an Activity context, activity) before calling initialize, so initialize sees them already
 * set. rebind repeats the same wiring for a new Context. Every UI override checks whether the
 * caller is on the main looper's thread, then either calls the parent directly or queues the
 * parent call through UiThreadExecutor with zero delay.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.draft.DraftManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class SendTask_
    extends SendTask
{
    /**
     * Context from which every collaborator is resolved; replaced by rebind.
     */
    private Context context_;

    private SendTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on each call, so callers never share one task object.
     */
    public static SendTask_ getInstance_(Context context) {
        return new SendTask_(context);
    }

    /**
     * Order matters here: every inherited field is assigned first and initialize runs last, so
     * initialize can rely on them.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mDraftService = DraftManager_.getInstance_(context_);
        ctx = context_;
        // Only an Activity context sets activity; for any other context the field keeps whatever
        // value it already had and a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SendTask_", ("Due to Context class " +context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        initialize();
    }

    /**
     * Reruns the whole wiring for the new Context, replacing each collaborator and calling
     * initialize again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // On the main thread the parent runs synchronously; from any other thread the call is
        // queued with an empty id and zero delay, so this method returns before the parent code
        // runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super reaches SendTask's method from inside the anonymous
                    // Runnable, where a plain super would mean Object.
                    SendTask_ .super.showProgress(progressTextId);
                }
            }, 0);
        }
    }

    @Override
    protected void hideProgress() {
        // Same thread dispatch as showProgress; when called off the main thread, hiding happens
        // only after already queued UI work.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SendTask_ .super.hideProgress();
                }
            }, 0);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // The max value is captured as a final parameter so the queued Runnable can still read it
        // later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SendTask_ .super.setMax(progress);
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
                    SendTask_ .super.setProgress(progress);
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
                    SendTask_ .super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // Orientation changes touch the Activity, so they follow the same main-thread rule as the
        // progress calls.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SendTask_ .super.lockScreenOrientation();
                }
            }, 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // Queued unlocks run in posting order after any earlier queued lock from the same task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SendTask_ .super.unlockScreenOrientation();
                }
            }, 0);
        }
    }

}
