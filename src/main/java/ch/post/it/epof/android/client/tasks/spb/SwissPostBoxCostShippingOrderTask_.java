/*
 * Wires a cost shipping order task to an Android Context and keeps its progress and orientation
 * calls on the UI thread. init_ takes the synchronization service, device info and REST service
 * from that Context, stores the Context, and fills the two Activity fields when the Context is an
 * Activity. It then calls initialize(). Each UI override runs the inherited method at once on the
 * main thread and posts it there from any other thread, so callers on a worker thread need no
 * handler of their own.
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

public final class SwissPostBoxCostShippingOrderTask_ extends SwissPostBoxCostShippingOrderTask {

    private Context context_;

    private SwissPostBoxCostShippingOrderTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new task bound to the given Context rather than returning a shared one.
     * The private constructor leaves this as the only way to get one.
     */
    public static SwissPostBoxCostShippingOrderTask_ getInstance_(Context context) {
        return new SwissPostBoxCostShippingOrderTask_(context);
    }

    /**
     * Order matters here. The services and context fields are set first and initialize() last, so
     * initialize() runs with every field below already assigned.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity Context can fill activity. With an application or service Context the
        // field is not assigned and a warning is logged instead. The tag is cut to 23 characters,
        // the log tag length limit older Android versions enforce.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SwissPostBoxCostShippin",
                "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
        // mContext gets the same Activity check as activity, so a non-Activity Context logs the
        // warning twice.
        if (context_ instanceof Activity) {
            mContext = ((Activity) context_);
        } else {
            Log.w("SwissPostBoxCostShippin",
                "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Swaps in a new Context and reruns all of init_. Every service is fetched again for that
     * Context, and initialize() runs a second time on the same task.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // On the main thread the base method runs synchronously. From any other thread it is
        // queued with an empty id and no delay, and this call returns before the progress view
        // changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified super call reaches the inherited method, not this override, so
                    // the queued task does not repeat the thread check and post itself again.
                    SwissPostBoxCostShippingOrderTask_.super.showProgress(progressTextId);
                }
            }, 0L);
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
                    SwissPostBoxCostShippingOrderTask_.super.hideProgress();
                }
            }, 0L);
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
                    SwissPostBoxCostShippingOrderTask_.super.setMax(progress);
                }
            }, 0L);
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
                    SwissPostBoxCostShippingOrderTask_.super.setProgress(progress);
                }
            }, 0L);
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
                    SwissPostBoxCostShippingOrderTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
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
                    SwissPostBoxCostShippingOrderTask_.super.lockScreenOrientation();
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
                    SwissPostBoxCostShippingOrderTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
