/*
 * Supplies DataExportTask with its collaborators and makes its UI calls safe from any thread.
 * getInstance_ creates a new object for a Context. init_ sets the synchronization service, device
 * info, data export REST service and context fields, sets activity only for an Activity Context,
 * and then calls initialize(). rebind reruns that wiring for a new Context. The progress, range,
 * format and orientation overrides run the superclass method in place on the main thread and post
 * it to the main thread from anywhere else.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.dataexport.DataExportRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class DataExportTask_
    extends DataExportTask
{

    /**
     * Context the fields are wired from; reassigned only by rebind, which then rewires everything.
     */
    private Context context_;

    /**
     * Private, so callers must go through getInstance_; the object is fully wired once the
     * constructor finishes.
     */
    private DataExportTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Every call yields a fresh task object.
     */
    public static DataExportTask_ getInstance_(Context context) {
        return new DataExportTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mDataExportRestService = DataExportRestService_.getInstance_(context_);
        ctx = context_;
        // A non-Activity Context leaves activity unassigned here and only logs a warning.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // The tag is cut to 23 characters, the limit older Android releases put on log tags.
            Log.w("DataExportTask_", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated"));
        }
        // Runs after all fields are assigned so the superclass can rely on them.
        initialize();
    }

    /**
     * Replaces the Context and repeats init_, including initialize(), so the collaborators and
     * activity follow the new Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // On the main thread the superclass is called directly and the change is done when this
        // returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // On other threads the call is queued on the main thread with an empty id and no
            // delay; the caller does not wait for it.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DataExportTask_.super.showProgress(progressTextId);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void hideProgress() {
        // From a worker thread hiding is only queued, so the dialog may still show when this
        // returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DataExportTask_.super.hideProgress();
                }

            }
            , 0L);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // The maximum is captured and forwarded unchanged to the superclass, either directly or
        // through the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DataExportTask_.super.setMax(progress);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void setProgress(final int progress) {
        // Progress values queued from a worker thread run in the order they were posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DataExportTask_.super.setProgress(progress);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void setProgressNumberFormat(final String progressNumberFormat) {
        // The format string is captured as a final value and passed on unchanged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(progressNumberFormat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DataExportTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void lockScreenOrientation() {
        // When queued, the orientation lock takes effect only once the main thread runs it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DataExportTask_.super.lockScreenOrientation();
                }

            }
            , 0L);
        }
    }

    @Override
    protected void unlockScreenOrientation() {
        // Unlocking uses the same dispatch, so lock and unlock both reach the superclass on the
        // main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    DataExportTask_.super.unlockScreenOrientation();
                }

            }
            , 0L);
        }
    }

}
