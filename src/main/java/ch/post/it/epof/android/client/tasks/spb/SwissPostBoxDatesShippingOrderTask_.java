/*
 * Wires a dates shipping order task to an Android Context and keeps its progress and orientation
 * calls on the UI thread. init_ fills the synchronization, device info and REST service fields and
 * the context fields from the Context, then calls initialize(). Each UI override runs the
 * inherited method directly when on the main thread. From other threads it posts the method there
 * instead.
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

public final class SwissPostBoxDatesShippingOrderTask_ extends SwissPostBoxDatesShippingOrderTask {

    private Context context_;

    private SwissPostBoxDatesShippingOrderTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a fresh task bound to the given Context; nothing is cached between calls.
     */
    public static SwissPostBoxDatesShippingOrderTask_ getInstance_(Context context) {
        return new SwissPostBoxDatesShippingOrderTask_(context);
    }

    /**
     * initialize() is called only after every field here has been assigned.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // Only activity is taken from the Context here. With a non-Activity Context it is left
        // unassigned, and a warning is logged under a tag cut to 23 characters, the limit older
        // Android versions place on log tags.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log
                .w("SwissPostBoxDatesShippi", "Due to Context class " + context_.getClass().getSimpleName()
                    + ", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Replaces the Context and repeats init_ in full. Services are looked up again and
     * initialize() runs once more on this task.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Compares the calling thread with the main looper's thread. On the main thread the base
        // method runs now; elsewhere it is queued, and this call returns before the dialog
        // appears.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified super call reaches the inherited method, so the queued task
                    // does not go through this override's thread check again.
                    SwissPostBoxDatesShippingOrderTask_.super.showProgress(progressTextId);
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
                    SwissPostBoxDatesShippingOrderTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    /**
     * setMax, setProgress and setProgressNumberFormat follow the same dispatch. Their final
     * parameters are captured by the Runnable, so the queued call sees the value that was passed
     * in.
     */
    @Override
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SwissPostBoxDatesShippingOrderTask_.super.setMax(progress);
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
                    SwissPostBoxDatesShippingOrderTask_.super.setProgress(progress);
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
                    SwissPostBoxDatesShippingOrderTask_.super.setProgressNumberFormat(progressNumberFormat);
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
                    SwissPostBoxDatesShippingOrderTask_.super.lockScreenOrientation();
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
                    SwissPostBoxDatesShippingOrderTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
