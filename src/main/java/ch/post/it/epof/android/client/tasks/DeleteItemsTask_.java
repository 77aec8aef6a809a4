/*
 * Builds ready-to-use DeleteItemsTask instances. The factory wires the synchronization service,
 * device info, document and folder managers and context from the given Context, then calls the
 * base initialize(). Each progress and orientation method is overridden so that the base version
 * runs on the main thread: it is called directly when already there and otherwise queued on
 * UiThreadExecutor. rebind swaps in a new Context and repeats the whole wiring.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.folder.FolderManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;

import org.androidannotations.api.UiThreadExecutor;

public final class DeleteItemsTask_
    extends DeleteItemsTask
{

    private Context context_;

    /**
     * Private, so instances come only from getInstance_, which returns a new object on each call
     * rather than sharing one.
     */
    private DeleteItemsTask_(Context context) {
        context_ = context;
        init_();
    }

    public static DeleteItemsTask_ getInstance_(Context context) {
        return new DeleteItemsTask_(context);
    }

    private void init_() {
        // The dependencies are fetched through their own getInstance_ factories for this Context;
        // initialize() is called last so it runs with every field already set.
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mDocumentManager = DocumentManager_.getInstance_(context_);
        mFolderManager = FolderManager_.getInstance_(context_);
        ctx = context_;
        // activity is only assigned for an Activity context; otherwise a warning is logged and the
        // field is left as it was, so after a rebind with a non-Activity context it keeps whatever
        // it held before.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("DeleteItemsTask_", ("Due to Context class "+ context_.getClass().getSimpleName()) +", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Reassigns context_ and reruns init_, so all injected fields are replaced and initialize()
     * runs a second time.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void showProgress(final int progressTextId) {
        // Comparing with the main Looper's thread decides the path: on the main thread the base
        // method runs synchronously, while from any other thread the call is posted with an empty
        // id and no delay, and this method returns before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified super call reaches the base implementation; an unqualified
                    // call inside the Runnable would resolve to this override again.
                    DeleteItemsTask_.super.showProgress(progressTextId);
                }
            }, 0L);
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
                    DeleteItemsTask_.super.hideProgress();
                }
            }, 0L);
        }
    }

    @Override
    protected void setMax(final int progress) {
        // The argument is final so the Runnable can capture it; the queued call uses the value
        // passed here.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DeleteItemsTask_.super.setMax(progress);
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
                    DeleteItemsTask_.super.setProgress(progress);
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
                    DeleteItemsTask_.super.setProgressNumberFormat(progressNumberFormat);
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
                    DeleteItemsTask_.super.lockScreenOrientation();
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
                    DeleteItemsTask_.super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }

}
