/*
 * Wires SplitDocumentTask to its synchronization, device-info and document REST services from a
 * Context and keeps all progress and orientation changes on the main thread. getInstance_ creates
 * an instance whose private constructor stores the context and runs init_, which fills the
 * inherited fields and then calls initialize(). rebind reruns init_ for a new context. Unlike the
 * unique-title variant, the parent declares no extra context field, so only ctx and activity
 * receive the context.
 */
package ch.post.it.epof.android.client.tasks.pageselection;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.document.DocumentRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class SplitDocumentTask_
    extends SplitDocumentTask
{

    /**
     * Source context for init_; changed only by rebind.
     */
    private Context context_;

    private SplitDocumentTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new instance on each call.
     */
    public static SplitDocumentTask_ getInstance_(Context context) {
        return new SplitDocumentTask_(context);
    }

    private void init_() {
        // The mSynchronizationService assigned here is what protectedDoInBackground uses for the
        // folder sync after a split.
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mDocumentService = DocumentRestService_.getInstance_(context_);
        ctx = context_;
        // When the context is not an Activity, activity is left untouched and only a warning is
        // logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SplitDocumentTask_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        // Called after all fields are assigned, so it sees the wired services.
        initialize();
    }

    /**
     * Rewiring fetches fresh service instances and runs initialize() again. A previously set
     * activity remains when the new context is not an Activity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // On the main thread the parent runs at once. From any other thread it is queued with zero
        // delay, so the caller continues before the parent's method has run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // SplitDocumentTask_.super names the parent's implementation; inside the
                    // anonymous Runnable a bare super would refer to Object.
                    SplitDocumentTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    @Override
    protected void hideProgress() {
        // hideProgress and the remaining setters and orientation methods repeat this thread check,
        // with arguments captured as final locals for the Runnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplitDocumentTask_.super.hideProgress();
                }
            }, 0L);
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
                    SplitDocumentTask_.super.setMax(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplitDocumentTask_.super.setProgress(progress);
                }
            }, 0L);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplitDocumentTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0L);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplitDocumentTask_.super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SplitDocumentTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
