/*
 * Connects a GetAccountTerminationInformationTask to a Context and keeps its UI calls on the main
 * thread. The private constructor, used only by getInstance_, stores the context and calls init_.
 * init_ assigns the synchronization service, device info and account-termination REST service,
 * records the context and any Activity, and then calls initialize(). Each progress and orientation
 * override runs the parent method at once on the main thread and posts it to the UI thread from
 * anywhere else.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.account.deletion.AccountTerminationRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class GetAccountTerminationInformationTask_
    extends GetAccountTerminationInformationTask
{

    /**
     * Context every lookup in init_ uses; rebind replaces it.
     */
    private Context context_;

    private GetAccountTerminationInformationTask_(Context context) {
        context_ = context;
        init_();
    }

    public static GetAccountTerminationInformationTask_ getInstance_(Context context) {
        // Creates a new instance on every call.
        return new GetAccountTerminationInformationTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // Provides the service that protectedDoInBackground calls for the termination information.
        mAccountTerminationRestService = AccountTerminationRestService_.getInstance_(context_);
        ctx = context_;
        {
            Object activity_ = context_;
            // Only an Activity context fills activity; any other kind logs a warning and leaves
            // the field as it was.
            if (activity_ instanceof Activity) {
                activity = (Activity) activity_;
            } else {
                Log.w("GetAccountTerminationIn", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
            }
        }
        // Placed after all assignments so initialize() sees every field already populated.
        initialize();
    }

    public void rebind(Context context) {
        // Repeats the full init_, so initialize() runs once more for the new context.
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressText) {
        // onPreExecute calls showProgress on the main thread, so this branch runs the parent
        // immediately.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressText);
        } else {
            // Worker-thread calls are queued with zero delay and run after this method returns.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    // Qualified super calls the parent version; calling showProgress unqualified
                    // would enter this override again.
                    ch.post.it.epof.android.client.tasks. GetAccountTerminationInformationTask_.
                        super.showProgress(progressText);
                }
            }, 0L);
        }
    }

    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The hideProgress call from protectedOnPostExecute lands here; a worker-thread call
            // would instead be deferred through the posted task below.
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ch.post.it.epof.android.client.tasks. GetAccountTerminationInformationTask_.
                        super.hideProgress();
                }
            }, 0L);
        }
    }

    protected void setMax(final int max) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(max);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ch.post.it.epof.android.client.tasks. GetAccountTerminationInformationTask_.
                        super.setMax(max);
                }
            }, 0L);
        }
    }

    /**
     * The final parameter lets the posted task use the progress value after this method has
     * returned.
     */
    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ch.post.it.epof.android.client.tasks. GetAccountTerminationInformationTask_.
                        super.setProgress(progress);
                }
            }, 0L);
        }
    }

    protected void setProgressNumberFormat(final String format) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(format);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ch.post.it.epof.android.client.tasks. GetAccountTerminationInformationTask_.
                        super.setProgressNumberFormat(format);
                }
            }, 0L);
        }
    }

    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ch.post.it.epof.android.client.tasks. GetAccountTerminationInformationTask_.
                        super.lockScreenOrientation();
                }
            }, 0L);
        }
    }

    /**
     * Same pattern: direct on the main thread, deferred through the UI thread from elsewhere.
     */
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    // Calls the parent unlock without repeating the thread check.
                    ch.post.it.epof.android.client.tasks. GetAccountTerminationInformationTask_.
                        super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
