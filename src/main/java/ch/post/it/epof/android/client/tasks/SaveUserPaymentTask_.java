/*
 * Produces a SaveUserPaymentTask bound to a Context. init_ resolves the synchronization service,
 * device info and payment service for that Context, sets ctx and, for an Activity, activity, and
 * then calls initialize(). Each UI helper override keeps the dialog and orientation calls on the
 * main thread. Called there, it delegates to the superclass at once; called from another thread,
 * it posts the delegation through UiThreadExecutor and returns.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class SaveUserPaymentTask_
    extends SaveUserPaymentTask
{

    /**
     * Source of every dependency; replaced by rebind.
     */
    private Context context_;

    /**
     * Wiring runs in the constructor, so the instance returned by getInstance_ is ready to
     * execute.
     */
    private SaveUserPaymentTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new instance on every call; this factory keeps no shared instance.
     */
    public static SaveUserPaymentTask_ getInstance_(Context context) {
        return new SaveUserPaymentTask_(context);
    }

    /**
     * Every field is set before initialize(), so that hook can rely on the services and context
     * being present.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mPaymentRestService = PaymentRestService_.getInstance_(context_);
        ctx = context_;
        // For a non-Activity Context, for example an application context, activity is not touched
        // and only a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SaveUserPaymentTask_",
                  ("Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated"));
        }
        initialize();
    }

    /**
     * Re-runs the whole wiring against the new Context; initialize() is therefore called once more
     * on the same object.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Called from onPreExecute on the main thread this is a direct call; from background work it
     * is deferred to the UI thread.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
            return;
        }
        // Zero delay: the posted call waits only for work already queued on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SaveUserPaymentTask_.super.showProgress(progressTextId);
            }
        }
                               , 0);
    }

    /**
     * When posted, hiding happens after this method returns, so code right after it cannot assume
     * the dialog is gone.
     */
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SaveUserPaymentTask_.super.hideProgress();
            }
        }
                               , 0);
    }

    /**
     * The argument is final so the anonymous Runnable can capture it and apply the value given at
     * call time.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SaveUserPaymentTask_.super.setMax(progress);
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
                SaveUserPaymentTask_.super.setProgress(progress);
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
                SaveUserPaymentTask_.super.setProgressNumberFormat(progressNumberFormat);
            }
        }
                               , 0);
    }

    /**
     * Locking the orientation uses the Activity, so calls from a worker thread are moved to the
     * main thread.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SaveUserPaymentTask_.super.lockScreenOrientation();
            }
        }
                               , 0);
    }

    /**
     * Called in protectedOnPostExecute together with hideProgress; same main-thread rule.
     */
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SaveUserPaymentTask_.super.unlockScreenOrientation();
            }
        }
                               , 0);
    }

}
