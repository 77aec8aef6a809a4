/*
 * Wires a SwissPostBoxGetOthersProfilesTask to a Context and moves its progress-dialog and
 * orientation calls onto the Android main thread. getInstance_ builds an instance, and init_ looks
 * up the synchronization service, device info and Swiss Post Box REST service for that context,
 * copies the context into the base fields, and only then calls initialize(). rebind repeats the
 * same wiring for a new context. Each UI override runs the inherited method directly when already
 * on the main thread and otherwise posts it through UiThreadExecutor, so the background step can
 * call these helpers from any thread.
 */
package ch.post.it.epof.android.client.tasks.spb;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class SwissPostBoxGetOthersProfilesTask_
    extends SwissPostBoxGetOthersProfilesTask
{

    /**
     * Context that every dependency is looked up from; rebind replaces it and rereads all of them.
     */
    private Context context_;

    /**
     * Private, so instances come only from getInstance_, and all injection is done before the
     * constructor returns.
     */
    private SwissPostBoxGetOthersProfilesTask_(Context context) {
        context_ = context;
        init_();
    }

    public static SwissPostBoxGetOthersProfilesTask_ getInstance_(Context context) {
        return new SwissPostBoxGetOthersProfilesTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity context fills activity; any other context leaves the field unchanged
        // and logs a warning, so code that needs it must be given an Activity.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SwissPostBoxGetOthersPr","Due to Context class "+context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated");
        }
        if (context_ instanceof Activity) {
            mContext = ((Activity) context_);
        } else {
            Log.w("SwissPostBoxGetOthersPr","Due to Context class "+context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated");
        }
        // Called last so the base class sees every injected service and context field already set.
        initialize();
    }

    /**
     * Points an existing task at another context: services are looked up again, and activity and
     * mContext are reassigned only if the new context is an Activity, otherwise they keep the
     * previous one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // On the main thread the call is made synchronously, so the dialog is shown before this
        // method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Off the main thread the call is queued with an empty id and no delay, so this method
            // returns before the dialog changes; progressTextId is final so the Runnable can
            // capture it.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super is required because a bare super inside the anonymous
                    // Runnable would refer to Object, not to the task's base class.
                    SwissPostBoxGetOthersProfilesTask_.super.showProgress(progressTextId);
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
                    SwissPostBoxGetOthersProfilesTask_.super.hideProgress();
                }

            }
            , 0);
        }
    }

    @Override
    protected void setMax(final int max) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(max);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SwissPostBoxGetOthersProfilesTask_.super.setMax(max);
                }

            }
            , 0);
        }
    }

    @Override
    protected void setProgress(final int max) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(max);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SwissPostBoxGetOthersProfilesTask_.super.setProgress(max);
                }

            }
            , 0);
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
                    SwissPostBoxGetOthersProfilesTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }
            , 0);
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
                    SwissPostBoxGetOthersProfilesTask_.super.lockScreenOrientation();
                }

            }
            , 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Same dispatch as the lock, so the background step may release the orientation
            // without being on the main thread.
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SwissPostBoxGetOthersProfilesTask_.super.unlockScreenOrientation();
                }

            }
            , 0);
        }
    }

}
