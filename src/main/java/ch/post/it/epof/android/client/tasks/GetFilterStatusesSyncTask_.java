/*
 * Creates GetFilterStatusesSyncTask instances bound to a Context and fills in their collaborators.
 * getInstance_ builds the object. init_ gets the synchronization service, device info and
 * InvoiceSearchRestService from their getInstance_ factories, stores ctx, stores activity when the
 * context is an Activity, and then calls initialize(). rebind performs the same wiring for a
 * replacement Context. Each progress and orientation method is overridden so its UI work runs on
 * the main thread: directly when the caller is on that thread, and otherwise queued through
 * UiThreadExecutor, which returns to the caller first.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.invoice.InvoiceSearchRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class GetFilterStatusesSyncTask_
        extends GetFilterStatusesSyncTask {

    /**
     * The Context that init_ uses for all factory calls; set only by the constructor and rebind.
     */
    private Context context_;

    /**
     * Private constructor; instances come from getInstance_ alone.
     */
    private GetFilterStatusesSyncTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Every call yields a separate, newly wired task.
     */
    public static GetFilterStatusesSyncTask_ getInstance_(Context context) {
        return new GetFilterStatusesSyncTask_(context);
    }

    /**
     * Assigns the injected fields first, so initialize() at the end runs with all of them set.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        invoiceSearchService = InvoiceSearchRestService_.getInstance_(context_);
        ctx = context_;
        // activity is filled only by an Activity context. Other contexts leave it unchanged: null
        // on a new task, or the previous Activity after rebind.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is shortened to 23 characters, Android's maximum log tag length. A null
            // context also takes this branch and throws on getClass().
            Log.w("GetFilterStatusesSyncTa", ("Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated"));
        }
        initialize();
    }

    /**
     * Moves the task to a new Context by rerunning init_. Services, ctx and possibly activity are
     * replaced, and initialize() is called again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Android requires UI changes on the main thread, so the calling thread is compared with
        // the main looper's thread.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showProgress(progressTextId);
        } else {
            // From a background thread the call is queued for the main thread with zero delay. The
            // parameter is final so the anonymous Runnable can use it.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified super call invokes the inherited method directly instead of
                    // going back through this override.
                    GetFilterStatusesSyncTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    @Override
    protected void hideProgress() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.hideProgress();
        } else {
            // When called off the main thread, the progress is still showing at return and
            // disappears once the queued task runs.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetFilterStatusesSyncTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    @Override
    protected void setMax(final int progress) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.setMax(progress);
        } else {
            // The maximum is captured as a final value and applied later on the main thread.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetFilterStatusesSyncTask_.super.setMax(progress);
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
                    GetFilterStatusesSyncTask_.super.setProgress(progress);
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
                    GetFilterStatusesSyncTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.lockScreenOrientation();
        } else {
            // The lock changes window state, so it is routed to the main thread like the progress
            // calls.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetFilterStatusesSyncTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.unlockScreenOrientation();
        } else {
            // Queued when called from a worker thread, so the unlock happens only after the main
            // thread runs the task.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GetFilterStatusesSyncTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
