/*
 * Binds SwissPostBoxActionShipItemTask to an Android Context and lets its UI helpers be called
 * from any thread. getInstance_ builds a new task on every call. init_ fills the inherited
 * collaborators (synchronization service, device info, Swiss Post Box REST service and context)
 * from that Context, then calls initialize(). rebind swaps the Context and repeats the same
 * wiring. Each overridden UI method calls its super version at once when already on the main
 * thread; otherwise it queues that call on the main thread through UiThreadExecutor, so background
 * code never touches views directly.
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

public final class SwissPostBoxActionShipItemTask_
    extends SwissPostBoxActionShipItemTask
{

    /**
     * Context the collaborators are drawn from; replaced by rebind and read only inside init_.
     */
    private Context context_;

    /**
     * Private, so instances come only from getInstance_, and every instance is fully wired before
     * the constructor returns.
     */
    private SwissPostBoxActionShipItemTask_(Context context) {
        context_ = context;
        init_();
    }

    public static SwissPostBoxActionShipItemTask_ getInstance_(Context context) {
        return new SwissPostBoxActionShipItemTask_(context);
    }

    /**
     * initialize() is called last so that it sees every field assigned above.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // activity and mContext are each set only when the Context is an Activity. With any other
        // Context both checks fail, so the same warning is logged twice. After a rebind to a
        // non-Activity, the previously set Activity values stay in place.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SwissPostBoxActionShipI", ("Due to Context class " + context_.getClass().getSimpleName()) +", the @RootContext Activity won't be populated");
        }
        if (context_ instanceof Activity) {
            mContext = ((Activity) context_);
        } else {
            Log.w("SwissPostBoxActionShipI", ("Due to Context class " + context_.getClass().getSimpleName()) +", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Reassigns the Context and reruns the whole wiring, so the services are fetched again for the
     * new Context and initialize() runs a second time on the same object.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Off the main thread the call is queued with an empty id and no delay, so this method
            // returns before the progress view actually changes.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxActionShipItemTask_.super.showProgress(progressTextId);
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
                    SwissPostBoxActionShipItemTask_.super.hideProgress();
                }

            }, 0L);
        }
    }

    /**
     * The argument named progress is the maximum handed unchanged to super.setMax.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxActionShipItemTask_.super.setMax(progress);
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
                    SwissPostBoxActionShipItemTask_.super.setProgress(progress);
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
                    SwissPostBoxActionShipItemTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }, 0L);
        }
    }

    /**
     * Uses the same dispatch as showProgress: a direct call on the main thread, otherwise queued
     * for it.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxActionShipItemTask_.super.lockScreenOrientation();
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
                    SwissPostBoxActionShipItemTask_.super.unlockScreenOrientation();
                }

            }, 0L);
        }
    }

}
