/*
 * Concrete delete task tied to a Context. The static factory builds it, and init_ assigns the
 * services, the context and, when possible, the activity before calling initialize(). rebind
 * repeats that wiring for a new Context. Each UI-related method of the base task is overridden so
 * that it runs at once on the main thread. From any other thread the same call is queued on the
 * main thread, so the background step can touch progress or orientation without accessing views
 * off the UI thread.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class DeleteHouseholdMemberTask_
        extends DeleteHouseholdMemberTask
{
    /**
     * Context of the latest binding; every service in init_ is looked up from it, and rebind
     * replaces it.
     */
    private Context context_;

    private DeleteHouseholdMemberTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call returns a new instance, so callers never share one task object.
     */
    public static DeleteHouseholdMemberTask_ getInstance_(Context context) {
        return new DeleteHouseholdMemberTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mGkSenderRestService = GkSenderRestService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity context fills the activity field. For any other context a warning is
        // logged under the class name cut to 23 characters, and the field keeps its earlier value:
        // null on first init, the old activity after rebind.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("DeleteHouseholdMemberTa", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated"));
        }
        // Runs last so that initialize() in the base task sees every injected field already
        // assigned.
        initialize();
    }

    /**
     * Repeats the full wiring against the new context, fetching each service again; a non-Activity
     * context leaves the old activity in place.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // On the main looper's thread the call runs directly; elsewhere it is queued with zero
        // delay and this method returns before the dialog changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteHouseholdMemberTask_.super.showProgress(progressTextId);
                }
            }
            , 0);
        }
    }

    @Override
    protected void hideProgress() {
        // From a background thread the hide is only queued, so it can happen after code that
        // follows this call on that thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteHouseholdMemberTask_.super.hideProgress();
                }
            }
            , 0);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // Same main-thread routing, forwarding the maximum value to the base task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteHouseholdMemberTask_.super.setMax(progress);
                }
            }
            , 0);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        // Progress updates from the background thread are queued in call order on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteHouseholdMemberTask_.super.setProgress(progress);
                }
            }
            , 0);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        // The format string is captured as final so the queued runnable uses the value given at
        // call time.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteHouseholdMemberTask_.super.setProgressNumberFormat(progressNumberFormat);
                }
            }
            , 0);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // Locking is queued when called off the main thread, so the orientation may still change
        // briefly before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteHouseholdMemberTask_.super.lockScreenOrientation();
                }
            }
            , 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // Unlocking follows the same routing, which keeps lock and unlock in the order they were
        // issued.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteHouseholdMemberTask_.super.unlockScreenOrientation();
                }
            }
            , 0);
        }
    }
}
