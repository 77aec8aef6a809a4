/*
 * Builds a SwissPostBoxAddressShippingForOrderAllowedTask bound to an Android Context and keeps
 * its progress and orientation calls on the main thread. getInstance_ constructs an instance, and
 * the constructor stores the context and runs init_. init_ looks up the synchronization service,
 * device info and REST service for that context, sets ctx, sets activity when the context is an
 * Activity, and only then calls initialize(). rebind repeats the same wiring for a new context.
 * Each overridden UI method calls the superclass version at once when already on the main thread,
 * and otherwise queues it through UiThreadExecutor and returns before it runs.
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

public final class SwissPostBoxAddressShippingForOrderAllowedTask_
    extends SwissPostBoxAddressShippingForOrderAllowedTask
{

    /**
     * The context that every lookup in init_ uses; rebind replaces it.
     */
    private Context context_;

    /**
     * Private, so callers obtain instances only through getInstance_.
     */
    private SwissPostBoxAddressShippingForOrderAllowedTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a fresh instance on every call; nothing is cached or shared between calls.
     */
    public static SwissPostBoxAddressShippingForOrderAllowedTask_ getInstance_(Context context) {
        return new SwissPostBoxAddressShippingForOrderAllowedTask_(context);
    }

    /**
     * The fields are assigned before initialize() runs, so whatever initialize() does can rely on
     * them being set.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        this.deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        this.swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // For a non-Activity context the activity field is left untouched, so after rebind it may
        // still hold an Activity from an earlier context.
        if (context_ instanceof Activity) {
            this.activity = ((Activity) context_);
        } else {
            // The tag is exactly 23 characters, which is within Android's length limit for log
            // tags.
            Log.w("SwissPostBoxAddressShip", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Runs the full wiring again, so the services are looked up anew and initialize() runs a
     * second time on the same object.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressTextId) {
        // Compares the current thread with the main looper's thread to choose between a direct
        // call and a posted one.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Queued with an empty id and zero delay, and the caller does not wait, so the dialog
            // appears only when the main thread handles the task.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    // The qualified super call reaches the superclass method; an unqualified call
                    // here would re-enter this override.
                    SwissPostBoxAddressShippingForOrderAllowedTask_.super.showProgress(progressTextId);
                }


            }, 0L);
        }
    }

    protected void hideProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddressShippingForOrderAllowedTask_.super.hideProgress();
                }


            }, 0L);
        }
    }

    /**
     * Uses the same main-thread dispatch as showProgress, here for the progress maximum.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddressShippingForOrderAllowedTask_.super.setMax(progress);
                }


            }, 0L);
        }
    }

    protected void setProgress(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddressShippingForOrderAllowedTask_.super.setProgress(progress);
                }


            }, 0L);
        }
    }

    protected void setProgressNumberFormat(final String progressNumberFormat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddressShippingForOrderAllowedTask_.super.setProgressNumberFormat(progressNumberFormat);
                }


            }, 0L);
        }
    }

    /**
     * When called from a background thread, this returns before the orientation is actually
     * locked.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddressShippingForOrderAllowedTask_.super.lockScreenOrientation();
                }


            }, 0L);
        }
    }

    protected void unlockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxAddressShippingForOrderAllowedTask_.super.unlockScreenOrientation();
                }


            }, 0L);
        }
    }

}
