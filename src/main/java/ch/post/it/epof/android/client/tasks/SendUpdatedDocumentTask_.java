/*
 * Subclass of SendUpdatedDocumentTask that resolves its collaborators from a Context and forces
 * every progress and orientation update onto the Android main thread. getInstance_ creates a fresh
 * object whose constructor stores the context and calls init_, which sets the synchronization
 * service, device info, document manager, ctx and, when possible, activity, then calls initialize
 * last. rebind swaps in a new Context and repeats the wiring. Each UI override compares the
 * current thread with the main looper's thread and runs the parent method directly or posts it
 * through UiThreadExecutor.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class SendUpdatedDocumentTask_
    extends SendUpdatedDocumentTask
{
    /**
     * Source of every injected collaborator; rebind overwrites it.
     */
    private Context context_;

    private SendUpdatedDocumentTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * No caching: each call yields a separate task instance.
     */
    public static SendUpdatedDocumentTask_ getInstance_(Context context) {
        return new SendUpdatedDocumentTask_(context);
    }

    /**
     * All fields are assigned before initialize so that initialize finds them populated.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mDocumentManager = DocumentManager_.getInstance_(context_);
        ctx = context_;
        // A non-Activity context, such as the application context, leaves activity untouched and
        // only logs a warning.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SendUpdatedDocumentTask", ("Due to Context class " +context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        initialize();
    }

    /**
     * Replaces every collaborator from the new Context and reruns initialize; calling it while a
     * task is running changes the fields that task uses.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Direct call on the main thread; otherwise the parent call is queued with an empty id and
        // zero delay, so it runs asynchronously after this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The class-qualified super is needed inside the anonymous Runnable to reach
                    // SendUpdatedDocumentTask's method rather than Object's.
                    SendUpdatedDocumentTask_ .super.showProgress(progressTextId);
                }
            }, 0);
        }
    }

    @Override
    protected void hideProgress() {
        // Same dispatch as showProgress, so hiding from a worker thread takes effect only when the
        // main thread processes the queued task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SendUpdatedDocumentTask_ .super.hideProgress();
                }
            }, 0);
        }
    }

    @Override
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SendUpdatedDocumentTask_ .super.setMax(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        // The progress value is final so the queued Runnable sees the value from the moment of the
        // call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SendUpdatedDocumentTask_ .super.setProgress(progress);
                }
            }, 0);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        // The format string is captured the same way and applied on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SendUpdatedDocumentTask_ .super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // Orientation locking touches the Activity, so it also goes through the main-thread check.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SendUpdatedDocumentTask_ .super.lockScreenOrientation();
                }
            }, 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // Queued unlock calls run in the order they were posted, after any lock queued earlier.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SendUpdatedDocumentTask_ .super.unlockScreenOrientation();
                }
            }, 0);
        }
    }

}
