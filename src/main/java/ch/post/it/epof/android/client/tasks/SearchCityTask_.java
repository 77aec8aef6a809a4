/*
 * Produces a SearchCityTask bound to a Context. init_ resolves the synchronization service, device
 * info and address service, sets ctx, activity when possible, and mContext, then calls
 * initialize(). The UI helper overrides route dialog and orientation calls to the main thread. A
 * call already on that thread goes straight to the superclass; otherwise it is posted through
 * UiThreadExecutor and runs after the override returns.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.address.AddressRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class SearchCityTask_
    extends SearchCityTask
{

    /**
     * Context used for wiring; rebind replaces it.
     */
    private Context context_;

    /**
     * Wires the instance at construction, so getInstance_ returns a ready task.
     */
    private SearchCityTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new instance on every call, with no reuse between callers.
     */
    public static SearchCityTask_ getInstance_(Context context) {
        return new SearchCityTask_(context);
    }

    /**
     * Service fields are assigned first, then the context fields, and initialize() comes last so
     * it sees all of them set.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mAddressRestService = AddressRestService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity context fills activity; for other Context types the field is left as it
        // was and a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SearchCityTask_",
                  ("Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated"));
        }
        // mContext receives the same Context as ctx.
        mContext = context_;
        initialize();
    }

    /**
     * Rewires the task for a new Context, replacing the services and calling initialize() again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * On the main thread this is a direct call; from a worker thread the call is queued and the
     * dialog shows later.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
            return;
        }
        // Zero delay: the Runnable runs once the main thread handles its queue.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SearchCityTask_.super.showProgress(progressTextId);
            }
        }
                               , 0);
    }

    /**
     * Deferred when called off the main thread, so the dialog may still be visible right after the
     * call.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SearchCityTask_.super.hideProgress();
            }
        }
                               , 0);
    }

    /**
     * final lets the Runnable capture the value passed at call time.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SearchCityTask_.super.setMax(progress);
            }
        }
                               , 0);
    }

    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SearchCityTask_.super.setProgress(progress);
            }
        }
                               , 0);
    }

    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SearchCityTask_.super.setProgressNumberFormat(progressNumberFormat);
            }
        }
                               , 0);
    }

    /**
     * Orientation changes go through the Activity, so calls from other threads are sent to the
     * main thread.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SearchCityTask_.super.lockScreenOrientation();
            }
        }
                               , 0);
    }

    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SearchCityTask_.super.unlockScreenOrientation();
            }
        }
                               , 0);
    }

}
