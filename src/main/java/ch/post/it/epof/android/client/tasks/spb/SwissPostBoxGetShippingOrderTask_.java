/*
 * Binds a SwissPostBoxGetShippingOrderTask to a Context and makes its dialog and orientation
 * helpers usable from any thread. getInstance_ constructs the task, and init_ fetches the
 * synchronization service, device info and REST service for the context, assigns the context
 * fields, and calls initialize() once everything is in place. rebind reruns init_ with another
 * context. Every UI override checks whether the caller is on the main thread: if so it calls the
 * inherited method at once, otherwise it queues that call on the main thread with UiThreadExecutor
 * and returns immediately.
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

public final class SwissPostBoxGetShippingOrderTask_
    extends SwissPostBoxGetShippingOrderTask
{

    /**
     * Current context; every dependency in init_ is resolved from it.
     */
    private Context context_;

    private SwissPostBoxGetShippingOrderTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The only way to create an instance, since the constructor is private; each call builds a
     * new, fully wired task.
     */
    public static SwissPostBoxGetShippingOrderTask_ getInstance_(Context context) {
        return new SwissPostBoxGetShippingOrderTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // Separate checks fill activity and mContext, and both need an Activity; with any other
        // context both keep their previous value and two warnings are logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SwissPostBoxGetShipping","Due to Context class "+context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated");
        }
        if (context_ instanceof Activity) {
            mContext = ((Activity) context_);
        } else {
            Log.w("SwissPostBoxGetShipping","Due to Context class "+context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated");
        }
        // Must stay after the assignments above, because initialize() runs in the base class
        // against the injected fields.
        initialize();
    }

    /**
     * Reuses this task with a different context by rerunning the complete injection and replacing
     * every service reference.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // A direct comparison with the main looper's thread decides whether the call can be made
        // in place.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Queued with an empty task id and a delay of 0; the final parameter is captured by
            // the Runnable, and the call finishes on the main thread after this method has
            // returned.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The outer-class-qualified super reaches the base implementation; an
                    // unqualified super here would target the anonymous class's superclass,
                    // Object.
                    SwissPostBoxGetShippingOrderTask_.super.showProgress(progressTextId);
                }

            }
            , 0);
        }
    }

    @Override
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SwissPostBoxGetShippingOrderTask_.super.hideProgress();
                }

            }
            , 0);
        }
    }

    @Override
    protected void setMax(final int max) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(max);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SwissPostBoxGetShippingOrderTask_.super.setMax(max);
                }

            }
            , 0);
        }
    }

    @Override
    protected void setProgress(final int max) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(max);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SwissPostBoxGetShippingOrderTask_.super.setProgress(max);
                }

            }
            , 0);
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
                    SwissPostBoxGetShippingOrderTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }
            , 0);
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
                    SwissPostBoxGetShippingOrderTask_.super.lockScreenOrientation();
                }

            }
            , 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // Unlocking follows the same rule, so the post-execute step can release the orientation on
        // whatever thread it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SwissPostBoxGetShippingOrderTask_.super.unlockScreenOrientation();
                }

            }
            , 0);
        }
    }

}
