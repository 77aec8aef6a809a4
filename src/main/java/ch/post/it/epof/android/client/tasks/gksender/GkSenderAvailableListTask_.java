/*
 * Concrete list task tied to a Context. It is built by the static factory and wired by init_,
 * which assigns the services, context and activity and then calls initialize(). rebind repeats
 * that wiring for a new Context. The UI-related methods of the base task are routed to the main
 * thread: they run directly on it and are queued on it from any other thread.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class GkSenderAvailableListTask_ extends GkSenderAvailableListTask {

    /**
     * Context of the latest binding; init_ resolves every service from it, and rebind swaps it.
     */
    private Context context_;

    private GkSenderAvailableListTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a fresh task each time, so state such as cancellation never carries over between
     * runs.
     */
    public static GkSenderAvailableListTask_ getInstance_(Context context) {
        return new GkSenderAvailableListTask_(context);
    }

    private void init_() {
        // Services are assigned before initialize() so the base task finds them set.
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mGkSenderRestService = GkSenderRestService_.getInstance_(context_);
        ctx = context_;
        // The activity field is only filled for an Activity context. For other contexts a warning
        // is logged with the class name cut to 23 characters as tag, and any earlier activity
        // stays set.
        if (context_ instanceof Activity) {
            activity = (Activity) context_;
        } else {
            Log.w("GkSenderAvailableListTa", "Due to Context class " + context_.getClass()
                    .getSimpleName() + ", the @RootContext Activity won't be populated");
        }
        // Called after every field is assigned, on construction and on each rebind.
        initialize();
    }

    /**
     * Rewires everything against the new context; services are fetched again and a non-Activity
     * context keeps the previous activity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Thread identity decides the path: on the main thread the call is immediate, otherwise it
        // is queued with zero delay and returns at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderAvailableListTask_.super.showProgress(progressTextId);
                }
            }, 0);
        }
    }

    @Override
    protected void hideProgress() {
        // Off the main thread the hide is only queued, so it may run after the caller has moved
        // on.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderAvailableListTask_.super.hideProgress();
                }
            }, 0);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // Forwards the maximum value through the same routing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderAvailableListTask_.super.setMax(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        // Queued progress values run on the UI thread in the order they were sent.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderAvailableListTask_.super.setProgress(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        // The final parameter lets the queued runnable use the string given at call time.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderAvailableListTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // Lock requests from a background thread take effect only once the UI thread runs them.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderAvailableListTask_.super.lockScreenOrientation();
                }
            }, 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // Uses the same routing as locking, so a lock and unlock issued in sequence run in that
        // order.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderAvailableListTask_.super.unlockScreenOrientation();
                }
            }, 0);
        }
    }
}
