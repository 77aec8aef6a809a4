/*
 * Creates DocumentSyncTask objects bound to an Android Context and lets their UI helpers run from
 * any thread. Each getInstance_ call constructs a new task. Its private constructor runs init_,
 * which takes the synchronization services and device info for the context, stores ctx, keeps the
 * context as activity when it is an Activity, and finishes with initialize(). Each UI override
 * calls the base method directly on the main thread and otherwise posts it there through
 * UiThreadExecutor with no delay.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class DocumentSyncTask_
        extends DocumentSyncTask {

    /**
     * The last context given to the constructor or rebind; init_ resolves every dependency from
     * it.
     */
    private Context context_;

    private DocumentSyncTask_(Context context) {
        context_ = context;
        init_();
    }

    public static DocumentSyncTask_ getInstance_(Context context) {
        // No instance is reused, so each caller gets an independent task.
        return new DocumentSyncTask_(context);
    }

    private void init_() {
        // mSynchronizationService and synchronizationService both come from
        // SynchronizationService_ for the same context.
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        synchronizationService = SynchronizationService_.getInstance_(context_);
        ctx = context_;
        // A non-Activity context leaves activity unassigned, so it keeps its earlier value, and a
        // warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is trimmed to Android's 23-character log tag limit.
            Log.w("DocumentSyncTask_", (((("Due to Context class " +
                context_.getClass().getSimpleName()) +
                ", the @RootContext Activity won't be populated")) ));
        }
        // Runs after all assignments so that it can rely on them.
        initialize();
    }

    /**
     * Rebinding reruns init_, replacing ctx and the injected services with ones for the new
     * context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // The main-thread test compares the current thread with the main looper's thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Off the main thread the call is queued and returns at once. DocumentSyncTask_.super
            // skips this override and goes straight to the base method.
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    DocumentSyncTask_.super.showProgress(progressTextId);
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
                    DocumentSyncTask_.super.hideProgress();
                }
            }
            , 0);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // Same dispatch as showProgress. The final parameter lets the Runnable capture the value.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    DocumentSyncTask_.super.setMax(progress);
                }
            }
            , 0);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        // Values set from a background thread become visible only when the queued task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    DocumentSyncTask_.super.setProgress(progress);
                }
            }
            , 0);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        // Off the main thread the string is captured and applied later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    DocumentSyncTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }
            , 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // A queued lock does not hold until the main thread processes it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    DocumentSyncTask_.super.lockScreenOrientation();
                }
            }
            , 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // A queued release is likewise deferred to the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    DocumentSyncTask_.super.unlockScreenOrientation();
                }
            }
            , 0);
        }
    }
}
