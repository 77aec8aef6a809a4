/*
 * Builds a SaveDraftTask bound to an Android Context. getInstance_ creates it, and init_ fills the
 * inherited service fields, ctx and activity from that Context, then calls initialize(); rebind
 * repeats this wiring for a new Context. Each progress and orientation override first checks
 * whether it runs on the main looper's thread. If it does, it calls the superclass method
 * directly; otherwise it posts the same call to the UI thread with UiThreadExecutor and returns
 * before the call has run.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.draft.DraftManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class SaveDraftTask_
    extends SaveDraftTask
{

    /**
     * Context all dependencies are resolved from; rebind swaps it before the wiring runs again.
     */
    private Context context_;

    /**
     * Private, so instances come only from getInstance_, and wiring is done before the object is
     * handed out.
     */
    private SaveDraftTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new instance on every call; nothing is cached, so two calls give two separate
     * tasks.
     */
    public static SaveDraftTask_ getInstance_(Context context) {
        return new SaveDraftTask_(context);
    }

    /**
     * All fields, including ctx and activity, are assigned before initialize() runs, so that hook
     * sees a fully wired object.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mDraftService = DraftManager_.getInstance_(context_);
        mDocumentManager = DocumentManager_.getInstance_(context_);
        ctx = context_;
        // activity is assigned only for an Activity context; for any other Context it keeps its
        // earlier value and a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SaveDraftTask_", ("Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        initialize();
    }

    /**
     * Reuses this task with another Context by re-running the full wiring, including a second call
     * to initialize(), so every service field is replaced.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * From a worker thread the call is queued on the main thread, so the progress text appears
     * only after this method has returned.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
            return;
        }
        // Empty task id and zero delay: the Runnable runs as soon as the main thread is free.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SaveDraftTask_.super.showProgress(progressTextId);
            }
        }
        , 0);
    }

    /**
     * Same thread rule as showProgress; when posted, the dialog is hidden only after later queued
     * UI work ahead of it.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SaveDraftTask_.super.hideProgress();
            }
        }
        , 0);
    }

    /**
     * The value is captured as a final parameter, so the posted Runnable applies the value given
     * at call time.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SaveDraftTask_.super.setMax(progress);
            }
        }
        , 0);
    }

    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SaveDraftTask_.super.setProgress(progress);
            }
        }
        , 0);
    }

    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SaveDraftTask_.super.setProgressNumberFormat(progressNumberFormat);
            }
        }
        , 0);
    }

    /**
     * Orientation locking touches the Activity, so off the main thread it is posted rather than
     * done in place.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SaveDraftTask_.super.lockScreenOrientation();
            }
        }
        , 0);
    }

    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SaveDraftTask_.super.unlockScreenOrientation();
            }
        }
        , 0);
    }

}
