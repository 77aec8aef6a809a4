/*
 * Wires a SearchCountryTask to an Android Context and keeps its UI calls on the main thread. The
 * private constructor stores the context and runs init_. init_ looks up the synchronization
 * service, device info and SwissPostBox REST service for that context, sets ctx, activity and
 * mContext, and only then calls initialize. rebind repeats the same wiring for a new context. Each
 * progress and orientation override calls the parent directly when already on the main looper's
 * thread, and otherwise queues that same parent call there through UiThreadExecutor, so background
 * code may call them.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class SearchCountryTask_ extends SearchCountryTask {
    /**
     * The context all dependencies are resolved from. Only the constructor and rebind assign it,
     * and both do so before init_ reads it.
     */
    private Context context_;

    private SearchCountryTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The only way to build one, since the constructor is private; each call returns a new
     * instance that has already gone through init_.
     */
    public static SearchCountryTask_ getInstance_(Context context) {
        return new SearchCountryTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mSwissPostBoxRestService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // A non-Activity context leaves the activity field unassigned, so after rebind it keeps
        // the value set by any earlier binding; only a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SearchCountryTask_", ((("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext ") + "Activity won't be populated"));
        }
        mContext = context_;
        // Called last so that every field assigned above is already set when it runs.
        initialize();
    }

    /**
     * Replaces the context and reruns the whole of init_, including initialize, rather than
     * updating single fields.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Thread identity decides the branch; on the main thread the parent runs before this
        // method returns.
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.showProgress(progressTextId);
        } else {
            // Off the main thread the call is queued with zero delay and this method returns at
            // once, so the change shows up later; progressTextId is final so the Runnable can
            // capture it.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SearchCountryTask_.super.showProgress(progressTextId);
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
                    SearchCountryTask_.super.hideProgress();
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
                    SearchCountryTask_.super.setMax(progress);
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
                    SearchCountryTask_.super.setProgress(progress);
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
                    SearchCountryTask_.super.setProgressNumberFormat(progressNumberFormat);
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
                    SearchCountryTask_.super.lockScreenOrientation();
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
                    SearchCountryTask_.super.unlockScreenOrientation();
                }
            }, 0);
        }
    }
}
