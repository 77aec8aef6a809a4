/*
 * Subclass of AcceptTermsAndConditionsTask that builds an instance from an Android Context. It
 * assigns the collaborators (synchronization service, device info, AgreementManager) together with
 * the context fields. It also routes every progress and orientation call onto the main thread.
 * Each UI override compares the current thread with the main looper's thread. It then either calls
 * the inherited implementation directly or posts it through UiThreadExecutor with no delay.
 */
package ch.post.it.epof.android.client.tasks.termsandconditions;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.agreement.AgreementManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class AcceptTermsAndConditionsTask_
    extends AcceptTermsAndConditionsTask
{

    /**
     * The Context currently bound. init_ reads it and rebind replaces it.
     */
    private Context context_;

    private AcceptTermsAndConditionsTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call yields a fresh instance with its own dependencies.
     */
    public static AcceptTermsAndConditionsTask_ getInstance_(Context context) {
        return new AcceptTermsAndConditionsTask_(context);
    }

    /**
     * All fields are set before initialize() is called last. This includes mContext, which the
     * task uses for toasts, for AgreementManager and for creating the follow-up task.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mAgreementManager = AgreementManager_.getInstance_(context_);
        ctx = context_;
        // A non-Activity Context leaves the activity field unassigned and only logs a warning.
        // mContext below is still set regardless of the context's type.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("AcceptTermsAndCondition", ((("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated")));
        }
        mContext = context_;
        initialize();
    }

    /**
     * Rebinding reruns the whole init_. Collaborators are looked up again for the new Context, and
     * initialize() runs once more.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // From a background thread the call is queued, not run inline. The progress dialog
        // therefore appears only after this method has returned.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super call reaches the inherited implementation from inside
                    // the Runnable instead of re-entering this override.
                    AcceptTermsAndConditionsTask_ .super.showProgress(progressTextId);
                }
            }, 0);
        }
    }

    @Override
    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // A hide requested off the main thread is likewise deferred to the main thread's
            // queue. It can run after later code on the calling thread.
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AcceptTermsAndConditionsTask_ .super.hideProgress();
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
                    AcceptTermsAndConditionsTask_ .super.setMax(progress);
                }
            }, 0);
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
                    AcceptTermsAndConditionsTask_ .super.setProgress(progress);
                }
            }, 0);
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
                    AcceptTermsAndConditionsTask_ .super.setProgressNumberFormat(progressNumberFormat);
                }
            }, 0);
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
                    AcceptTermsAndConditionsTask_ .super.lockScreenOrientation();
                }
            }, 0);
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
                    AcceptTermsAndConditionsTask_ .super.unlockScreenOrientation();
                }
            }, 0);
        }
    }

}
