/*
 * Binds a delete shipping order task to an Android Context. init_ looks up the synchronization
 * service, device info and REST service for that Context and stores the Context. It fills activity
 * when the Context is an Activity, then calls initialize(). The overrides of the progress and
 * orientation methods route each call to the UI thread. They run it inline on the main thread and
 * post it otherwise, so the task may invoke them from any thread.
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

public final class SwissPostBoxDeleteShippingOrderTask_ extends SwissPostBoxDeleteShippingOrderTask {

    private Context context_;

    private SwissPostBoxDeleteShippingOrderTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * This is not a singleton: a new task bound to the given Context is returned every time.
     */
    public static SwissPostBoxDeleteShippingOrderTask_ getInstance_(Context context) {
        return new SwissPostBoxDeleteShippingOrderTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // With an application or service Context, activity is not assigned and a warning goes out
        // under the 23-character tag instead. The other fields are still set.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log
                .w("SwissPostBoxDeleteShipp", "Due to Context class " + context_.getClass().getSimpleName()
                    + ", the @RootContext Activity won't be populated");
        }
        // Runs last so the inherited initialization sees the dependencies assigned above.
        initialize();
    }

    /**
     * After rebind, all services come from the new Context and initialize() has run again. Fields
     * that init_ does not assign keep their earlier values.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // With an empty id and zero delay, the call is queued for the UI thread as soon as
            // possible, and this method returns without waiting for it.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SwissPostBoxDeleteShippingOrderTask_.super.showProgress(progressTextId);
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
                    SwissPostBoxDeleteShippingOrderTask_.super.hideProgress();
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
                    SwissPostBoxDeleteShippingOrderTask_.super.setMax(progress);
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
                    SwissPostBoxDeleteShippingOrderTask_.super.setProgress(progress);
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
                    SwissPostBoxDeleteShippingOrderTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    /**
     * Orientation lock and unlock use the same check, so a worker thread can call them and they
     * still run on the UI thread.
     */
    @Override
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SwissPostBoxDeleteShippingOrderTask_.super.lockScreenOrientation();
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
                    SwissPostBoxDeleteShippingOrderTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
