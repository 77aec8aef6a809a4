/*
 * Binds a shipping-order documents task to an Android Context and moves its UI calls onto the main
 * thread. getInstance_ builds a new object and runs init_, which fills the inherited service,
 * device-info and context fields and then calls the base initialize hook. rebind repeats the same
 * wiring for another Context. Each progress and orientation override checks the calling thread. On
 * the main thread it calls the base method directly; otherwise it posts that call to the UI
 * thread, so background code can drive the dialog without touching views off-thread.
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

public final class SwissPostBoxDocumentsInShippingOrderTask_
    extends SwissPostBoxDocumentsInShippingOrderTask
{

    /**
     * Context that init_ takes the collaborators from; rebind replaces it before init_ runs again.
     */
    private Context context_;

    /**
     * Private, so instances come only from getInstance_, and init_ has always run before the
     * object is handed out.
     */
    private SwissPostBoxDocumentsInShippingOrderTask_(Context context) {
        this.context_ = context;
        init_();
    }

    /**
     * Builds a new object on each call; no instance is cached or shared here.
     */
    public static SwissPostBoxDocumentsInShippingOrderTask_ getInstance_(Context context) {
        return new SwissPostBoxDocumentsInShippingOrderTask_(context);
    }

    /**
     * The collaborators and ctx are assigned before initialize() is called, so that hook can
     * already use them.
     */
    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        swissPostBoxService = SwissPostBoxRestService_.getInstance_(context_);
        ctx = context_;
        // activity is assigned only when the Context is an Activity. For any other Context it
        // keeps its previous value and only a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w(
                "SwissPostBoxDocumentsIn",
                "Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext Activity won't be populated");
        }
        initialize();
    }

    /**
     * Re-runs the full wiring: every collaborator is fetched again from the new Context, and
     * initialize() is invoked a second time on the same object.
     */
    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    /**
     * Off the main thread, the call is posted with zero delay and this method returns at once, so
     * the dialog appears only after the posted task runs.
     */
    protected void showProgress(final int progressTextId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    // The qualified super form runs the base implementation; calling showProgress
                    // here would re-enter this override instead.
                    SwissPostBoxDocumentsInShippingOrderTask_.super.showProgress(progressTextId);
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
                    SwissPostBoxDocumentsInShippingOrderTask_.super.hideProgress();
                }

            }, 0L);
        }
    }

    /**
     * setMax, setProgress and setProgressNumberFormat follow the same check-then-post pattern.
     * Each captures its final argument in the Runnable.
     */
    protected void setMax(final int progress) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(progress);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxDocumentsInShippingOrderTask_.super.setMax(progress);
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
                    SwissPostBoxDocumentsInShippingOrderTask_.super.setProgress(progress);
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
                    SwissPostBoxDocumentsInShippingOrderTask_.super.setProgressNumberFormat(progressNumberFormat);
                }

            }, 0L);
        }
    }

    /**
     * A lock requested from a background thread takes effect only when the posted task runs on the
     * UI thread.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    SwissPostBoxDocumentsInShippingOrderTask_.super.lockScreenOrientation();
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
                    SwissPostBoxDocumentsInShippingOrderTask_.super.unlockScreenOrientation();
                }

            }, 0L);
        }
    }

}
