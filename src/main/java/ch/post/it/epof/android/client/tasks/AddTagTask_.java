/*
 * Builds AddTagTask with collaborators from a Context and moves its progress and orientation
 * helpers onto the Android main thread. getInstance_ returns a new instance on each call. The
 * constructor and rebind store the context and run init_, which fetches the synchronization
 * service, device info and TagManager from their getInstance_ factories, sets ctx, sets activity
 * only for an Activity context, and then calls initialize. Each overridden helper calls the
 * inherited version directly on the main thread and otherwise posts it there with no delay.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

/**
 * The Class AddTagTask_.
 *
 */
public final class AddTagTask_ extends AddTagTask {

    private Context context_;

    /**
     * Instantiates a new adds the tag task_.
     *
     * @param context_
     *            the context
     */
    private AddTagTask_(Context context_) {
        // This must be assigned before init_, because every factory call there reads context_.
        this.context_ = context_;
        init_();
    }

    /**
     * Gets the single instance of AddTagTask_.
     *
     * @param context_
     *            the context_
     * @return single instance of AddTagTask_
     */
    public static AddTagTask_ getInstance_(Context context_) {
        return new AddTagTask_(context_);
    }

    /**
     * Inits the_.
     */
    private void init_() {
        // @formatter:off
        mSynchronizationService =  ch.post.it.epof.android.client.process.providers.services.SynchronizationService_.getInstance_(context_);
        deviceInfo =  ch.post.it.epof.android.client.base.EpofDeviceInfo_.getInstance_(context_);
        mTagManager =  ch.post.it.epof.android.client.process.tag.TagManager_.getInstance_(context_);
        ctx = context_;
        // A null context fails this test, and getClass() in the else branch would then throw
        // NullPointerException.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // This is only a warning, so activity is left as it was, and a rebind to a
            // non-Activity context keeps the earlier Activity.
            Log.w("AddTagTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
        // @formatter:on
        initialize();
    }

    /**
     * Rebind.
     *
     * @param context_
     *            the context_
     */
    public void rebind(Context context_) {
        // Running init_ again replaces ctx and every collaborator for the new context and reruns
        // initialize.
        this.context_ = context_;
        init_();
    }

    /**
     * Show progress.
     *
     * @param progressTextId
     *            the progress text id
     */
    // @formatter:off
    protected void showProgress(final int progressTextId) {
        // The calling thread is compared with the main Looper's thread to decide between a direct
        // call and a posted one.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Posts with an empty id and zero delay, so the progress appears only after this
            // method has returned.
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        // The qualified super calls the inherited AddTagTask helper from inside
                        // the anonymous Runnable rather than this override.
                        AddTagTask_.super.showProgress(progressTextId);
                    }
                },
                0L); // @formatter:on
        }
    }

    /**
     * Hide progress.
     */
    // @formatter:off
    protected void hideProgress() {
        // Uses the same dispatch as showProgress, so from a worker thread the hide is also
        // deferred.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddTagTask_.super.hideProgress();
                    }
                },
                0L); // @formatter:on
        }
    }

    /**
     * Sets the max.
     *
     * @param max
     *            the new max
     */
    // @formatter:off
    protected void setMax(final int max) {
        // max is final so the anonymous Runnable can capture it when posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(max);
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddTagTask_.super.setMax(max);
                    }
                },
                0L); // @formatter:on
        }
    }

    /**
     * Sets the progress.
     *
     * @param value
     *            the new progress
     */
    // @formatter:off
    protected void setProgress(final int value) {
        // Uses the same dispatch, and value is final for capture by the Runnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(value);
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddTagTask_.super.setProgress(value);
                    }
                },
                0L); // @formatter:on
        }
    }

    /**
     * Sets the progress number format.
     *
     * @param format
     *            the new progress number format
     */
    // @formatter:off
    protected void setProgressNumberFormat(final String format) {
        // format reaches the inherited method unchanged on either path.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(format);
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddTagTask_.super.setProgressNumberFormat(format);
                    }
                },
                0L); // @formatter:on
        }
    }

    // @formatter:off
    protected void lockScreenOrientation() {
        // Uses the same dispatch, so orientation locking also works when called off the main
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddTagTask_.super.lockScreenOrientation();
                    }
                },
                0L); // @formatter:on
        }
    }

    // @formatter:off
    protected void unlockScreenOrientation() {
        // Unlocking mirrors the dispatch of lockScreenOrientation.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddTagTask_.super.unlockScreenOrientation();
                    }
                },
                0L); // @formatter:on
        }
    }

}
