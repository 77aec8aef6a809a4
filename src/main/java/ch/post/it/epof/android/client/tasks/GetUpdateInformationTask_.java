/*
 * Concrete subclass of GetUpdateInformationTask that supplies its collaborators from a Context and
 * keeps its UI-touching calls on the main thread. Instances come only from getInstance_, which
 * runs init_. init_ fetches the synchronization service, device info and update manager through
 * their own getInstance_ factories, stores the context in ctx (and in activity when it is an
 * Activity), and calls initialize() last. rebind swaps the context and repeats the whole wiring.
 * Each progress and orientation override runs the inherited method directly on the main thread and
 * otherwise posts it there.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.process.system.UpdateManager_;

import org.androidannotations.api.UiThreadExecutor;

public final class GetUpdateInformationTask_
    extends GetUpdateInformationTask
{

    /**
     * The context that every lookup in init_ uses; rebind replaces it.
     */
    private Context context_;

    /**
     * Private, so getInstance_ is the only way to create one; context_ must be stored before init_
     * runs because init_ reads it.
     */
    private GetUpdateInformationTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new, separately wired task on each call; nothing is cached.
     */
    public static GetUpdateInformationTask_ getInstance_(Context context) {
        return new GetUpdateInformationTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mUpdateManager = UpdateManager_.getInstance_(context_);
        ctx = context_;
        // Only an Activity context fills activity. Any other context logs a warning and leaves the
        // field as it was: null for a new task, or the earlier Activity after a rebind.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is cut to 23 characters, Android's log tag length limit.
            Log.w(("GetUpdateInformationTas"), ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        // Runs after every field above is set, so initialize() sees them in place.
        initialize();
    }

    /**
     * Points the task at a new context and repeats all of init_, initialize() included, so the
     * three services are looked up again for that context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // On the main thread the call runs at once, so the change is visible when showProgress
        // returns. From any other thread it is posted to the main looper with zero delay and
        // happens only after this method has returned.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // progressTextId is final so the anonymous Runnable can capture it.
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    // The qualified super call reaches the parent's showProgress, not this
                    // override, so the posted Runnable does not re-enter the thread check.
                    GetUpdateInformationTask_.super.showProgress(progressTextId);
                }
            }, 0);
        }
    }

    @Override
    protected void hideProgress() {
        // Same dispatch rule as showProgress. A hide posted from a background thread runs after
        // any show posted earlier, because the main looper runs posts in order.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUpdateInformationTask_.super.hideProgress();
                }
            }, 0);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // The progress value is final, so the Runnable applies exactly the value passed in.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUpdateInformationTask_.super.setMax(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUpdateInformationTask_.super.setProgress(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUpdateInformationTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // Orientation locking follows the same rule. When posted, the lock takes effect only once
        // the main thread runs the task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUpdateInformationTask_.super.lockScreenOrientation();
                }
            }, 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask(("") , new Runnable() {
                @Override
                public void run() {
                    GetUpdateInformationTask_.super.unlockScreenOrientation();
                }
            }, 0);
        }
    }

}
