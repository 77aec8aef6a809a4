/*
 * Supplies a SwissPostBoxGetShippingOrdersTask with its services and context and routes its
 * progress and orientation calls to the main thread. getInstance_ creates the task, and init_
 * resolves the synchronization service, device info and Swiss Post Box REST service from the
 * context, sets ctx and, for an Activity, activity, then hands over to initialize(). rebind runs
 * the same injection for a new context. Each UI override either calls the inherited method
 * directly on the main thread or posts it there through UiThreadExecutor without delay.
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

public final class SwissPostBoxGetShippingOrdersTask_
    extends SwissPostBoxGetShippingOrdersTask
{

    /**
     * Context passed to getInstance_ or rebind; all lookups in init_ use it.
     */
    private Context context_;

    private SwissPostBoxGetShippingOrdersTask_(Context context) {
        context_ = context;
        init_();
    }

    public static SwissPostBoxGetShippingOrdersTask_ getInstance_(Context context) {
        return new SwissPostBoxGetShippingOrdersTask_(context);
    }

    private void init_() {
        // Feeds mSynchronizationService, which the background step uses when the persist flag is
        // set, while the REST service below serves the paged request.
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        ctx = context_;
        // Only an Activity fills activity; any other context leaves the field as it was and logs a
        // warning.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SwissPostBoxGetShipping","Due to Context class "+context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated");
        }
        // Runs after every field is assigned, so the base initialization sees the injected
        // services.
        initialize();
    }

    /**
     * Switches the task to another context; all services are fetched again from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Already on the main thread, the inherited method runs synchronously.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // From any other thread the call is posted with an empty id and zero delay, and this
            // method returns before the dialog is updated.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Qualified with the outer class because an unqualified super inside the
                    // Runnable would not reach the task's base class.
                    SwissPostBoxGetShippingOrdersTask_.super.showProgress(progressTextId);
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
                    SwissPostBoxGetShippingOrdersTask_.super.hideProgress();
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
                    SwissPostBoxGetShippingOrdersTask_.super.setMax(max);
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
                    SwissPostBoxGetShippingOrdersTask_.super.setProgress(max);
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
                    SwissPostBoxGetShippingOrdersTask_.super.setProgressNumberFormat(progressNumberFormat);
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
                    SwissPostBoxGetShippingOrdersTask_.super.lockScreenOrientation();
                }

            }
            , 0);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Same thread dispatch as locking, which lets the post-execute step unlock without
            // caring which thread it is on.
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SwissPostBoxGetShippingOrdersTask_.super.unlockScreenOrientation();
                }

            }
            , 0);
        }
    }

}
