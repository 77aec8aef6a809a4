/*
 * Extends GkSenderRecommendedListTask with construction from an Android Context, wiring of the
 * base task's collaborators from that context, and main-thread dispatch of the progress and screen
 * orientation methods. getInstance_ and rebind both go through init_, which assigns the
 * dependencies, the context and, when it can, the Activity before calling initialize. Each UI
 * override calls the inherited method directly when already on the main thread and otherwise posts
 * it through the androidannotations UiThreadExecutor, so the paging loop running in the background
 * can still drive the progress display.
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

public final class GkSenderRecommendedListTask_
    extends GkSenderRecommendedListTask
{
    private Context context_;

    private GkSenderRecommendedListTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call; nothing is cached or shared between callers.
     */
    public static GkSenderRecommendedListTask_ getInstance_(Context context) {
        return new GkSenderRecommendedListTask_(context);
    }

    private void init_() {
        // Every collaborator is fetched again from the current context, so a later rebind replaces
        // all of them, including a REST service set earlier through setGkSenderRestService.
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mGkSenderRestService = GkSenderRestService_.getInstance_(context_);
        ctx = context_;
        // With a context that is not an Activity, activity keeps whatever value it had, so after
        // rebind it can still point to an Activity bound earlier.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is cut to 23 characters, the log tag length limit on older Android versions.
            Log.w("GkSenderRecommendedList", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated");
        }
        // initialize runs only after every field above has been assigned.
        initialize();
    }

    /**
     * Points the task at another context and rewires every dependency by running init_ again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressTextId) {
        // Compares the current thread with the main looper's thread to choose between calling
        // straight through and posting.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // The empty id and zero delay post the call to run as soon as the main thread is free;
            // the other UI overrides in this class use the same pattern.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified super call reaches the base implementation; calling
                    // showProgress here would land in this override again.
                    GkSenderRecommendedListTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderRecommendedListTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    protected void setMax(final int progressBarMax) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progressBarMax);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderRecommendedListTask_.super.setMax(progressBarMax);
                }
            }, 0L);
        }
    }

    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderRecommendedListTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderRecommendedListTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderRecommendedListTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderRecommendedListTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }
}
