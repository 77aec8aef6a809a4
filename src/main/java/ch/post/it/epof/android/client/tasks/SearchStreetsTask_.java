/*
 * Provides SearchStreetsTask instances tied to a Context and forwards their UI calls to the main
 * thread. The private constructor, reached through getInstance_, keeps the context and runs init_.
 * init_ pulls the synchronization service, device info and AddressRestService for it, sets ctx,
 * activity (Activity contexts only) and mContext, and finishes with initialize. rebind repeats
 * this for a replacement context. For progress text, maximum, value, number format and orientation
 * locking, the override runs the parent directly on the main looper's thread and otherwise
 * schedules it there through UiThreadExecutor.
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

public final class SearchStreetsTask_ extends SearchStreetsTask {
    /**
     * Context read by init_; assigned only by the constructor and by rebind.
     */
    private Context context_;

    private SearchStreetsTask_(Context context) {
        context_ = context;
        init_();
    }

    public static SearchStreetsTask_ getInstance_(Context context) {
        return new SearchStreetsTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // The AddressRestService whose searchStreet protectedDoInBackground calls.
        mAddressRestService = AddressRestService_.getInstance_(context_);
        ctx = context_;
        // For any other context activity is not touched, so a rebind to a non-Activity context
        // keeps the previous activity; a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SearchStreetsTask_", ((("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext ") + "Activity won't be populated"));
        }
        mContext = context_;
        // Last step, so initialize sees every field above already assigned.
        initialize();
    }

    /**
     * Changes the context and redoes all lookups plus initialize on this same object.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Already on the main thread: the parent runs synchronously.
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.showProgress(progressTextId);
        } else {
            // Otherwise the parent call goes to the main thread with zero delay, and this method
            // does not wait for it.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchStreetsTask_.super.showProgress(progressTextId);
                }
            }, 0);
        }
    }

    @Override
    protected void hideProgress() {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchStreetsTask_.super.hideProgress();
                }
            }, 0);
        }
    }

    @Override
    protected void setMax(final int progress) {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchStreetsTask_.super.setMax(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchStreetsTask_.super.setProgress(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchStreetsTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchStreetsTask_.super.lockScreenOrientation();
                }
            }, 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchStreetsTask_.super.unlockScreenOrientation();
                }
            }, 0);
        }
    }
}
