/*
 * Subclass of SetMarkAsRepliedForwardedTask that injects its collaborators from a Context and
 * moves each progress and orientation call onto the Android main thread. The private constructor,
 * reached only through getInstance_, stores the context and runs init_, which sets the
 * synchronization service, device info, document REST service, ctx and, for an Activity context,
 * activity, then calls initialize. rebind repeats that wiring for another Context. Every UI
 * override checks the calling thread and either invokes the parent at once or queues the parent
 * call through UiThreadExecutor.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.document.DocumentRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class SetMarkAsRepliedForwardedTask_
    extends SetMarkAsRepliedForwardedTask
{
    /**
     * Context used to look up each collaborator; changed only by rebind.
     */
    private Context context_;

    private SetMarkAsRepliedForwardedTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new object each time rather than a shared instance.
     */
    public static SetMarkAsRepliedForwardedTask_ getInstance_(Context context) {
        return new SetMarkAsRepliedForwardedTask_(context);
    }

    /**
     * initialize is called last, after all inherited fields are set from context_.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        documentService = DocumentRestService_.getInstance_(context_);
        ctx = context_;
        // activity is assigned only for an Activity context; otherwise its previous value stays
        // and a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SetMarkAsRepliedForward", ("Due to Context class " +context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        initialize();
    }

    /**
     * Rebuilds every collaborator from the new Context and calls initialize again, affecting any
     * run that still uses this object.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Main-thread callers run the parent synchronously; others queue it with an empty id and
        // zero delay, so the call returns before the dialog changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Class-qualified super reaches the task's method from inside the anonymous
                    // Runnable instead of Object's.
                    SetMarkAsRepliedForwardedTask_ .super.showProgress(progressTextId);
                }
            }, 0);
        }
    }

    @Override
    protected void hideProgress() {
        // Same dispatch as showProgress, so from a worker thread the hide happens after earlier
        // queued UI work.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SetMarkAsRepliedForwardedTask_ .super.hideProgress();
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
                    SetMarkAsRepliedForwardedTask_ .super.setMax(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        // The final progress argument is captured so the Runnable uses the value passed at call
        // time.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SetMarkAsRepliedForwardedTask_ .super.setProgress(progress);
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
                    SetMarkAsRepliedForwardedTask_ .super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // Orientation changes touch the Activity, so they obey the same main-thread check.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SetMarkAsRepliedForwardedTask_ .super.lockScreenOrientation();
                }
            }, 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // A queued unlock runs after any lock queued before it from this task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SetMarkAsRepliedForwardedTask_ .super.unlockScreenOrientation();
                }
            }, 0);
        }
    }

}
