/*
 * Binds the unique-key add task to an Android Context. getInstance_ creates the task and fills its
 * inherited synchronization service, device info, REST service, context and activity, then calls
 * initialize. The progress and orientation hooks are overridden so the base versions run on the
 * main thread whichever thread calls them. rebind repeats the full setup for a different Context.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService_;

public final class AddGkSenderUsingUniqueKeyTask_ extends AddGkSenderUsingUniqueKeyTask {
    private Context context_;

    /**
     * Private, so getInstance_ is the only way to obtain an instance, and each call returns a new
     * one.
     */
    private AddGkSenderUsingUniqueKeyTask_(Context context) {
        context_ = context;
        init_();
    }

    public static AddGkSenderUsingUniqueKeyTask_ getInstance_(Context context) {
        return new AddGkSenderUsingUniqueKeyTask_(context);
    }

    /**
     * All fields are reassigned on each call, which discards any REST service injected through
     * setGkSenderRestService. initialize is called last, once every field has its value.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mGkSenderRestService = GkSenderRestService_.getInstance_(context_);
        ctx = context_;
        // A non-Activity Context only logs a warning and does not clear activity, so after rebind
        // the field may still refer to the previous Activity.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is truncated to 23 characters to stay within the length older Android
            // versions allow.
            Log.w("AddGkSenderUsingUniqueK", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated"));
        }
        initialize();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressTextId) {
        // If the calling thread is the main looper's thread, the base method runs immediately.
        // Otherwise it is posted with an empty id and zero delay and runs later, so the call
        // returns before the dialog changes.
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.showProgress(progressTextId);
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddGkSenderUsingUniqueKeyTask_.super.showProgress(progressTextId);
                }
            }, 0);
        }
    }

    protected void hideProgress() {
        // Hiding from a worker thread is deferred in the same way, so the progress can remain on
        // screen briefly after this returns.
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.hideProgress();
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddGkSenderUsingUniqueKeyTask_.super.hideProgress();
                }
            }, 0);
        }
    }

    /**
     * This override and those after it reuse the same main-thread dispatch, passing their argument
     * to the base method unchanged.
     */
    protected void setMax(final int progress) {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.setMax(progress);
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddGkSenderUsingUniqueKeyTask_.super.setMax(progress);
                }
            }, 0);
        }
    }

    protected void setProgress(final int progress) {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.setProgress(progress);
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddGkSenderUsingUniqueKeyTask_.super.setProgress(progress);
                }
            }, 0);
        }
    }

    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddGkSenderUsingUniqueKeyTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0);
        }
    }

    protected void lockScreenOrientation() {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.lockScreenOrientation();
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddGkSenderUsingUniqueKeyTask_.super.lockScreenOrientation();
                }
            }, 0);
        }
    }

    protected void unlockScreenOrientation() {
        if ((Thread.currentThread()) == (Looper.getMainLooper().getThread())) {
            super.unlockScreenOrientation();
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    AddGkSenderUsingUniqueKeyTask_.super.unlockScreenOrientation();
                }
            }, 0);
        }
    }
}
