/*
 * Extends GkSenderSubscriptionListTask so it can be built from an Android Context, takes its
 * collaborators from that context, and routes the progress and screen orientation methods to the
 * main thread. getInstance_ and rebind share init_, which assigns the dependencies, the context
 * and, when the context is an Activity, the activity field, and only then calls initialize. Each
 * UI override calls the inherited method at once on the main thread and otherwise posts it through
 * the androidannotations UiThreadExecutor, so calls made during background paging still reach the
 * progress display.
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

public final class GkSenderSubscriptionListTask_
    extends GkSenderSubscriptionListTask
{
    private Context context_;

    private GkSenderSubscriptionListTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new instance on each call; no instance is reused.
     */
    public static GkSenderSubscriptionListTask_ getInstance_(Context context) {
        return new GkSenderSubscriptionListTask_(context);
    }

    private void init_() {
        // All collaborators are looked up again from the current context, so rebind also replaces
        // a REST service set earlier through setGkSenderRestService.
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mGkSenderRestService = GkSenderRestService_.getInstance_(context_);
        ctx = context_;
        // A context that is not an Activity leaves activity unchanged, so after rebind it may
        // still hold an Activity bound earlier.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // Tag cut to 23 characters, the log tag length limit on older Android versions.
            Log.w("GkSenderSubscriptionLis", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated");
        }
        // Called last, once all fields above are assigned.
        initialize();
    }

    /**
     * Switches the task to another context and rewires all dependencies through init_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressTextId) {
        // The main looper's thread identifies the UI thread; on it the base method runs directly.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Posting with an empty id and a zero delay runs the call as soon as the main thread
            // is free; the remaining UI overrides below work the same way.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified super call runs the base implementation; an unqualified
                    // showProgress would enter this override again.
                    GkSenderSubscriptionListTask_.super.showProgress(progressTextId);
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
                    GkSenderSubscriptionListTask_.super.hideProgress();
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
                    GkSenderSubscriptionListTask_.super.setMax(progressBarMax);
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
                    GkSenderSubscriptionListTask_.super.setProgress(progress);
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
                    GkSenderSubscriptionListTask_.super.setProgressNumberFormat(progressNumberFormat);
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
                    GkSenderSubscriptionListTask_.super.lockScreenOrientation();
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
                    GkSenderSubscriptionListTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }
}
