/*
 * Creates DocumentSyncTaskForPayments objects bound to an Android Context and lets the task's UI
 * helpers be called from any thread. getInstance_ returns a new instance on each call. Its private
 * constructor runs init_, which fills the inherited dependency fields from the context, sets ctx
 * and, for an Activity context, activity, and then calls initialize(). Each UI override (progress
 * dialog, maximum, value, number format, orientation lock) calls the base method directly on the
 * main thread and otherwise queues it there through UiThreadExecutor.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class DocumentSyncTaskForPayments_
        extends DocumentSyncTaskForPayments {

    /**
     * The context most recently given to the constructor or rebind; init_ reads it.
     */
    private Context context_;

    private DocumentSyncTaskForPayments_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Nothing is cached, so every call builds a separate task and runs its own init_.
     */
    public static DocumentSyncTaskForPayments_ getInstance_(Context context) {
        return new DocumentSyncTaskForPayments_(context);
    }

    private void init_() {
        // mSynchronizationService and synchronizationService are both filled from
        // SynchronizationService_ for the same context.
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        synchronizationService = SynchronizationService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity context sets activity. For any other context a warning is logged and
        // activity is not assigned, so it keeps whatever value it held before.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is cut to 23 characters, the length Android accepts for log tags.
            Log.w("DocumentSyncTaskForPaym", (((("Due to Context class " +
                context_.getClass().getSimpleName()) +
                ", the @RootContext Activity won't be populated")) ));
        }
        // Called last so that it sees every field assigned above.
        initialize();
    }

    /**
     * Points an existing task at a new context and reruns init_, so the dependencies, ctx and
     * activity are fetched again for that context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // On the main looper's thread the base method runs at once and synchronously.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // From any other thread the work is queued with delay 0, so this returns before the
            // dialog appears. The Runnable uses DocumentSyncTaskForPayments_.super so that it
            // reaches the base implementation rather than this override.
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    DocumentSyncTaskForPayments_.super.showProgress(progressTextId);
                }
            }
            , 0);
        }
    }

    @Override
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    DocumentSyncTaskForPayments_.super.hideProgress();
                }
            }
            , 0);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // Same thread check as showProgress. The parameter is final so that the anonymous Runnable
        // can capture it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    DocumentSyncTaskForPayments_.super.setMax(progress);
                }
            }
            , 0);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        // Off the main thread, progress updates are applied later on the main thread, not at the
        // moment of the call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    DocumentSyncTaskForPayments_.super.setProgress(progress);
                }
            }
            , 0);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        // The format string is captured as passed and applied later when called off the main
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    DocumentSyncTaskForPayments_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }
            , 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // When queued, the orientation lock takes effect only once the main thread runs the task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    DocumentSyncTaskForPayments_.super.lockScreenOrientation();
                }
            }
            , 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // When queued, the release takes effect only once the main thread runs the task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    DocumentSyncTaskForPayments_.super.unlockScreenOrientation();
                }
            }
            , 0);
        }
    }
}
