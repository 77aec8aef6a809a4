/*
 * Concrete form of the unique-title task that resolves its dependencies from a Context and forces
 * every progress and orientation call onto the main thread. getInstance_ builds an instance
 * through the private constructor, which stores the context and runs init_. init_ fills the
 * inherited service, device-info, context and activity fields before calling initialize(), and
 * rebind repeats that wiring for a new context. Each UI-related override runs the parent method
 * directly on the main thread and otherwise posts it there through UiThreadExecutor.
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

public final class GetUniqueTitleTask_
    extends GetUniqueTitleTask
{

    /**
     * Context that every dependency is resolved from; replaced only by rebind.
     */
    private Context context_;

    private GetUniqueTitleTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new, fully wired instance on every call; nothing is cached.
     */
    public static GetUniqueTitleTask_ getInstance_(Context context) {
        return new GetUniqueTitleTask_(context);
    }

    /**
     * initialize() is called last so that it runs with every field already set.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mDocumentService = DocumentRestService_.getInstance_(context_);
        ctx = context_;
        // activity is assigned only for an Activity context. For any other context, such as an
        // application context, it keeps its previous value and a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("GetUniqueTitleTask_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        mContext = context_;
        initialize();
    }

    /**
     * Replaces the context and reruns init_, so all services are fetched again and initialize()
     * runs a second time. An activity set by an earlier Activity context survives if the new
     * context is not an Activity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Comparing the current thread with the main looper's thread picks the path. On the main
        // thread the parent runs synchronously; elsewhere the call is queued with zero delay and
        // this method returns before the parent's method has run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super reaches GetUniqueTitleTask's implementation; inside the
                    // anonymous Runnable a bare super would refer to Object.
                    GetUniqueTitleTask_.super.showProgress(progressTextId);
                }
            }, 0L);
        }
    }

    @Override
    protected void hideProgress() {
        // Same main-thread routing as showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GetUniqueTitleTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // setMax, setProgress, setProgressNumberFormat and the orientation methods below follow
        // the same routing, each capturing its argument as a final local for the Runnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    GetUniqueTitleTask_.super.setMax(progress);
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
                    GetUniqueTitleTask_.super.setProgress(progress);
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
                    GetUniqueTitleTask_.super.setProgressNumberFormat(progressNumberFormat);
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
                    GetUniqueTitleTask_.super.lockScreenOrientation();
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
                    GetUniqueTitleTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
