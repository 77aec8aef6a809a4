/*
 * Produces a SearchContactTask bound to a Context. init_ resolves the synchronization service,
 * device info and address service for that Context, sets ctx and, for an Activity, activity, and
 * then calls initialize(). The UI helper overrides check the calling thread. On the main looper's
 * thread they call the superclass directly; elsewhere they post that call through
 * UiThreadExecutor, so it takes effect after the override has returned.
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

public final class SearchContactTask_
    extends SearchContactTask
{

    /**
     * Context for all wiring; swapped by rebind.
     */
    private Context context_;

    /**
     * Wiring is finished inside the constructor, before getInstance_ hands out the object.
     */
    private SearchContactTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new instance on every call; tasks are not shared.
     */
    public static SearchContactTask_ getInstance_(Context context) {
        return new SearchContactTask_(context);
    }

    /**
     * initialize() is called only after every field is assigned, so it can use services, ctx and
     * activity.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mAddressRestService = AddressRestService_.getInstance_(context_);
        ctx = context_;
        // A Context that is not an Activity leaves activity as it was; only a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SearchContactTask_",
                  ("Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated"));
        }
        initialize();
    }

    /**
     * Rebinding replaces all services with instances for the new Context and runs initialize()
     * again on this object.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Called from onPreExecute this is normally a direct call; from a worker thread it is queued
     * for the UI thread.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
            return;
        }
        // Zero delay: the call runs as soon as the main thread processes it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SearchContactTask_.super.showProgress(progressTextId);
            }
        }
                               , 0);
    }

    /**
     * When posted, dismissal happens later, so the dialog can still be visible right after this
     * returns.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SearchContactTask_.super.hideProgress();
            }
        }
                               , 0);
    }

    /**
     * The final argument is captured by the Runnable, so the posted call uses the value from call
     * time.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SearchContactTask_.super.setMax(progress);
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
                SearchContactTask_.super.setProgress(progress);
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
                SearchContactTask_.super.setProgressNumberFormat(progressNumberFormat);
            }
        }
                               , 0);
    }

    /**
     * Orientation changes need the main thread, so calls from other threads are posted there.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SearchContactTask_.super.lockScreenOrientation();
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
                SearchContactTask_.super.unlockScreenOrientation();
            }
        }
                               , 0);
    }

}
