/*
 * Binds a FullTextSearchTask to a Context and moves its progress and orientation calls onto the UI
 * thread. getInstance_ builds a new instance through the private constructor, which stores the
 * context and runs init_. init_ assigns the synchronization service, device info and the search
 * REST service, records the context and, when possible, the Activity, and finally calls
 * initialize(). Every UI override either calls the parent directly on the main thread or posts
 * that call to the UI thread.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.search.FullTextSearchRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class FullTextSearchTask_
    extends FullTextSearchTask
{

    /**
     * Source for all lookups in init_; changed only by rebind.
     */
    private Context context_;

    private FullTextSearchTask_(Context context) {
        context_ = context;
        init_();
    }

    public static ch.post.it.epof.android.client.tasks.FullTextSearchTask_ getInstance_(Context context) {
        // Always returns a fresh instance, so two calls never share state through this method.
        return new ch.post.it.epof.android.client.tasks.FullTextSearchTask_(context);
    }

    private void init_() {
        mSynchronizationService = SynchronizationService_.getInstance_(context_);
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        // This lookup supplies the service that protectedDoInBackground queries; without it the
        // search call has nothing to run on.
        mFullTextSearchRestService = FullTextSearchRestService_.getInstance_(context_);
        ctx = context_;
        {
            Object activity_ = context_;
            // A Service or Application context leaves activity untouched and only logs a warning.
            if (activity_ instanceof Activity) {
                activity = (Activity) activity_;
            } else {
                Log.w("FullTextSearchTask_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
            }
        }
        // Called after every field is set, including the search service.
        initialize();
    }

    public void rebind(Context context) {
        // Swaps the context and repeats the whole of init_, service lookups and initialize()
        // included.
        context_ = context;
        init_();
    }

    protected void showProgress(final int progressText) {
        // On the main thread the parent runs synchronously, before this method returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressText);
        } else {
            // From any other thread the call is queued with zero delay and runs asynchronously on
            // the UI thread.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    // Qualified super skips this override; an unqualified showProgress call here
                    // would loop back into the thread check.
                    ch.post.it.epof.android.client.tasks. FullTextSearchTask_.
                        super.showProgress(progressText);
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
                    ch.post.it.epof.android.client.tasks. FullTextSearchTask_.
                        super.hideProgress();
                }
            }, 0L);
        }
    }

    /**
     * The maximum is captured as a final parameter and applied when the UI thread runs the task,
     * not at the moment of the call.
     */
    protected void setMax(final int max) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(max);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ch.post.it.epof.android.client.tasks. FullTextSearchTask_.
                        super.setMax(max);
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
                    ch.post.it.epof.android.client.tasks. FullTextSearchTask_.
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
                    ch.post.it.epof.android.client.tasks. FullTextSearchTask_.
                        super.setProgressNumberFormat(format);
                }
            }, 0L);
        }
    }

    /**
     * Same dispatch rule: from a worker thread the orientation lock happens later on the UI
     * thread.
     */
    protected void lockScreenOrientation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    ch.post.it.epof.android.client.tasks. FullTextSearchTask_.
                        super.lockScreenOrientation();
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
                    // Reaches the parent unlock directly, without passing through the thread check
                    // again.
                    ch.post.it.epof.android.client.tasks. FullTextSearchTask_.
                        super.unlockScreenOrientation();
                }
            }, 0L);
        }
    }
}
