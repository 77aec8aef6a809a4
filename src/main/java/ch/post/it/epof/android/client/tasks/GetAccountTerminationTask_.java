/*
 * Builds a GetAccountTerminationTask tied to an Android Context and fills in what the task depends
 * on. getInstance_ creates the object, and init_ obtains the synchronization service, device info
 * and termination REST service from their own getInstance_ factories. init_ then sets ctx, sets
 * activity when it can, and calls initialize(). rebind repeats this for a new Context. Each
 * progress and orientation method is overridden so the UI is touched only on the main thread.
 * Called there, it runs at once; from any other thread it is queued, and the caller returns before
 * it has run.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.account.deletion.AccountTerminationRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class GetAccountTerminationTask_
        extends GetAccountTerminationTask {

    /**
     * The Context that init_ wires every dependency from; only the constructor and rebind replace
     * it.
     */
    private Context context_;

    /**
     * The constructor is private, so getInstance_ is the only way to get an instance.
     */
    private GetAccountTerminationTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds and wires a new task object; nothing is cached or shared between calls.
     */
    public static GetAccountTerminationTask_ getInstance_(Context context) {
        return new GetAccountTerminationTask_(context);
    }

    /**
     * Assigns every injected field before anything else runs.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mAccountTerminationRestService = AccountTerminationRestService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity context fills activity. Otherwise the field keeps its earlier value,
        // which is null on first use and the old Activity after a rebind.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // A null context also lands in this branch, because null is never an instance of
            // Activity. It then fails on getClass(). The tag is cut to 23 characters, the length
            // limit Android places on log tags.
            Log.w("GetAccountTerminationTa", ("Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated"));
        }
        // Called last, so initialize() sees every dependency and context field already assigned.
        initialize();
    }

    /**
     * Replaces the Context and reruns init_. This swaps the services, ctx and possibly activity,
     * and calls initialize() again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Android allows views and dialogs to change only on the main thread, so the current
        // thread is compared with the main looper's thread.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showProgress(progressTextId);
        } else {
            // From any other thread the call is queued for the main thread with zero delay.
            // progressTextId is final so the anonymous Runnable can capture it.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified super call reaches the inherited method directly and skips
                    // this override's thread check.
                    GetAccountTerminationTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    @Override
    protected void hideProgress() {
        // Routed to the main thread in the same way, so hiding progress from a worker thread is
        // deferred, not immediate.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetAccountTerminationTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    @Override
    protected void setMax(final int progress) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.setMax(progress);
        } else {
            // When queued, the final progress argument is captured, so the value at call time is
            // the one applied.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetAccountTerminationTask_.super.setMax(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetAccountTerminationTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetAccountTerminationTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // Locking the orientation changes the window, so it follows the same main-thread rule as
        // the progress calls.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetAccountTerminationTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.unlockScreenOrientation();
        } else {
            // Unlocking is queued just like locking, so a lock and an unlock made from one worker
            // thread reach the main thread as two separate tasks.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetAccountTerminationTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
