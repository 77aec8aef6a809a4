/*
 * Creates GetReplyChannelsTask objects tied to an Android Context and routes their UI helpers to
 * the main thread. Construction goes through getInstance_ and the private constructor into init_,
 * which looks up the synchronization service, device info and DocumentManager from the context.
 * init_ then stores the context in ctx and, if it is an Activity, in activity, and finally calls
 * initialize(). rebind swaps the context and reruns init_. On the main thread each progress and
 * orientation override calls the superclass directly; otherwise it posts the call with
 * UiThreadExecutor at zero delay.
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

public final class GetReplyChannelsTask_
    extends GetReplyChannelsTask
{

    /**
     * Held so that rebind and init_ work from one current context.
     */
    private Context context_;

    private GetReplyChannelsTask_(Context context) {
        context_ = context;
        init_();
    }

    public static GetReplyChannelsTask_ getInstance_(Context context) {
        return new GetReplyChannelsTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // mDocumentManager must be set here before GetReplyChannelsTask.protectedDoInBackground
        // uses it. A null value there only surfaces as an error result.
        mDocumentManager = DocumentManager_.getInstance_(context_);
        ctx = context_;
        // For a non-Activity context the warning is logged and activity keeps whatever it held
        // before.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("GetReplyChannelsTask_", ("Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        // Called last, after every field reflects the current context.
        initialize();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Main-thread callers get the superclass behaviour synchronously. Other callers get it later,
     * after this method has returned.
     */
    protected void showProgress(final int progressId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() { public void run() {
                // progressId is final so the Runnable can capture it. The qualified super call
                // avoids running this override's check again.
                GetReplyChannelsTask_.super.showProgress(progressId);
            }}, 0L);
        }
    }

    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() { public void run() {
                GetReplyChannelsTask_.super.hideProgress();
            }}, 0L);
        }
    }

    protected void setMax(final int max) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(max);
        } else {
            UiThreadExecutor.runTask("", new Runnable() { public void run() {
                GetReplyChannelsTask_.super.setMax(max);
            }}, 0L);
        }
    }

    protected void setProgress(final int value) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(value);
        } else {
            UiThreadExecutor.runTask("", new Runnable() { public void run() {
                GetReplyChannelsTask_.super.setProgress(value);
            }}, 0L);
        }
    }

    protected void setProgressNumberFormat(final String format) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(format);
        } else {
            UiThreadExecutor.runTask("", new Runnable() { public void run() {
                GetReplyChannelsTask_.super.setProgressNumberFormat(format);
            }}, 0L);
        }
    }

    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() { public void run() {
                GetReplyChannelsTask_.super.lockScreenOrientation();
            }}, 0L);
        }
    }

    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() { public void run() {
                GetReplyChannelsTask_.super.unlockScreenOrientation();
            }}, 0L);
        }
    }

}
