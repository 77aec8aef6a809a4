/*
 * Creates SearchStreetNumbersTask objects bound to a Context and keeps their UI work on the main
 * thread. getInstance_ calls the private constructor, which saves the context and runs init_.
 * init_ assigns the synchronization service, device info and AddressRestService from the context,
 * sets ctx, mContext and, for an Activity, activity, and calls initialize once everything is in
 * place. rebind points the same object at another context by rerunning init_. Every progress and
 * orientation override checks the current thread against the main looper's and either calls the
 * parent at once or hands the parent call to UiThreadExecutor.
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

public final class SearchStreetNumbersTask_ extends SearchStreetNumbersTask {
    /**
     * Holds the context init_ resolves from; changed only by the constructor and rebind.
     */
    private Context context_;

    private SearchStreetNumbersTask_(Context context) {
        context_ = context;
        init_();
    }

    public static SearchStreetNumbersTask_ getInstance_(Context context) {
        return new SearchStreetNumbersTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // Assigns the address service that protectedDoInBackground calls with the street id,
        // number and postal code.
        mAddressRestService = AddressRestService_.getInstance_(context_);
        ctx = context_;
        // When the context is not an Activity, activity is skipped and a warning naming the
        // context class is logged instead.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SearchStreetNumbersTask", ((("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext ") + "Activity won't be populated"));
        }
        mContext = context_;
        // Runs after all assignments, so it sees the services for the current context.
        initialize();
    }

    /**
     * A full rewire: the services are fetched again for the new context and initialize runs again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Same thread means the parent updates the progress UI immediately.
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.showProgress(progressTextId);
        } else {
            // Elsewhere the update is posted to the main thread with delay 0 and this method
            // returns right away; the captured final argument is what the Runnable passes on.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchStreetNumbersTask_.super.showProgress(progressTextId);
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
                    SearchStreetNumbersTask_.super.hideProgress();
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
                    SearchStreetNumbersTask_.super.setMax(progress);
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
                    SearchStreetNumbersTask_.super.setProgress(progress);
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
                    SearchStreetNumbersTask_.super.setProgressNumberFormat(progressNumberFormat);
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
                    SearchStreetNumbersTask_.super.lockScreenOrientation();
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
                    SearchStreetNumbersTask_.super.unlockScreenOrientation();
                }
            }, 0);
        }
    }
}
