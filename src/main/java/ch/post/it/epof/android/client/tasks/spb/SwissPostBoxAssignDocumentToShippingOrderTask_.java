/*
 * Creates a SwissPostBoxAssignDocumentToShippingOrderTask for an Android Context and forces its
 * progress and orientation helpers onto the main thread. getInstance_ calls the private
 * constructor, which keeps the context and runs init_. init_ looks up the synchronization service,
 * device info and the REST service used for the assignment call, sets ctx, assigns activity only
 * for an Activity context, and finishes with initialize(). rebind repeats this wiring for another
 * context. Each UI override either calls the superclass directly on the main thread or queues that
 * call through UiThreadExecutor with zero delay.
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

public final class SwissPostBoxAssignDocumentToShippingOrderTask_
    extends SwissPostBoxAssignDocumentToShippingOrderTask
{

    /**
     * Context that init_ resolves every service from; rebind swaps it.
     */
    private Context context_;

    /**
     * Private; instances are created only through getInstance_.
     */
    private SwissPostBoxAssignDocumentToShippingOrderTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Every call builds a separate instance with its own service lookups.
     */
    public static SwissPostBoxAssignDocumentToShippingOrderTask_ getInstance_(Context context) {
        return new SwissPostBoxAssignDocumentToShippingOrderTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        this.deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // Provides the service used by protectedDoInBackground; without it the assignment call
        // would throw and a failure Result would be posted.
        this.swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // A non-Activity context leaves activity as it was, which after rebind may be an Activity
        // from the earlier context.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // Tag length is 23 characters, within Android's log tag limit.
            Log.w("SwissPostBoxAssignDocum", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        // Runs only after all fields are assigned, so initialize() can use them.
        initialize();
    }

    /**
     * Re-resolves every service and calls initialize() again for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressTextId) {
        // Checks the current thread against the main looper's thread; only a main-thread caller
        // gets a synchronous call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Queued with an empty id and zero delay; the calling thread continues immediately.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    // The qualified super targets the superclass method; an unqualified call would
                    // recurse into this override.
                    SwissPostBoxAssignDocumentToShippingOrderTask_.super.showProgress(progressTextId);
                }


            }, 0L);
        }
    }

    /**
     * Off the main thread, the dialog stays visible until the queued task executes.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAssignDocumentToShippingOrderTask_.super.hideProgress();
                }


            }, 0L);
        }
    }

    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAssignDocumentToShippingOrderTask_.super.setMax(progress);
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
                    SwissPostBoxAssignDocumentToShippingOrderTask_.super.setProgress(progress);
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
                    SwissPostBoxAssignDocumentToShippingOrderTask_.super.setProgressNumberFormat(progressNumberFormat);
                }


            }, 0L);
        }
    }

    /**
     * A background caller returns before the orientation is locked.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAssignDocumentToShippingOrderTask_.super.lockScreenOrientation();
                }


            }, 0L);
        }
    }

    /**
     * Same dispatch as above; unlocking happens when the main thread runs the task.
     */
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAssignDocumentToShippingOrderTask_.super.unlockScreenOrientation();
                }


            }, 0L);
        }
    }

}
