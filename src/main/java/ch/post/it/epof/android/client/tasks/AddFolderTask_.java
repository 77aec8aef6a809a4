/*
 * Builds AddFolderTask with collaborators taken from a Context and routes its progress and
 * orientation helpers onto the Android main thread. getInstance_ returns a new instance on every
 * call. Both the constructor and rebind store the context and run init_, which fetches the
 * synchronization service, device info and FolderManager from their getInstance_ factories, sets
 * ctx, sets activity only for an Activity context, and then calls initialize. When called on the
 * main thread, each overridden helper runs the inherited version at once; otherwise it posts that
 * version there, so its effect happens after the call has returned.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

/**
 * The Class AddFolderTask_.
 *
 */
public final class AddFolderTask_ extends AddFolderTask {

    private Context context_;

    /**
     * Instantiates a new adds the folder task_.
     *
     * @param context_
     *            the context
     */
    private AddFolderTask_(Context context_) {
        // This must be set before init_, which reads context_ for every lookup.
        this.context_ = context_;
        init_();
    }

    /**
     * Gets the single instance of AddFolderTask_.
     *
     * @param context_
     *            the context_
     * @return single instance of AddFolderTask_
     */
    public static AddFolderTask_ getInstance_(Context context_) {
        return new AddFolderTask_(context_);
    }

    /**
     * Inits the_.
     */
    private void init_() {
        // @formatter:off
        mSynchronizationService =  ch.post.it.epof.android.client.process.providers.services.SynchronizationService_.getInstance_(context_);
        deviceInfo =  ch.post.it.epof.android.client.base.EpofDeviceInfo_.getInstance_(context_);
        mFolderManager =  ch.post.it.epof.android.client.process.folder.FolderManager_.getInstance_(context_);
        ctx = context_;
        // A null context fails this test, and the getClass() call in the else branch would then
        // throw NullPointerException.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            // This only logs a warning, so activity keeps whatever value it already had. A rebind
            // to a non-Activity context therefore leaves the previous Activity in place.
            Log.w("AddFolderTask_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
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
        // Running init_ again refreshes every collaborator, ctx and initialize for the new
        // context, not just context_.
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
        // Compares the calling thread with the main Looper's thread, and only there is the
        // inherited helper called synchronously.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(progressTextId);
        } else {
            // Posts with an empty id and zero delay, so the method returns before the helper has
            // run.
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        // The qualified super calls the inherited AddFolderTask helper from inside
                        // the anonymous Runnable rather than this override.
                        AddFolderTask_.super.showProgress(progressTextId);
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
        // Uses the same dispatch as showProgress, so from a worker thread the progress is hidden
        // later, not during this call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideProgress();
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddFolderTask_.super.hideProgress();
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
        // max is declared final so the anonymous Runnable can capture it for the posted call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMax(max);
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddFolderTask_.super.setMax(max);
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
        // Uses the same dispatch for setProgress, and value is final so the Runnable can capture
        // it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgress(value);
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddFolderTask_.super.setProgress(value);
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
        // Uses the same dispatch, and format is passed through unchanged to the inherited method.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setProgressNumberFormat(format);
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddFolderTask_.super.setProgressNumberFormat(format);
                    }
                },
                0L); // @formatter:on
        }
    }

    /**
     * Lock screen orientation.
     */
    // @formatter:off
    protected void lockScreenOrientation() {
        // Uses the same dispatch, so orientation locking can also be requested from a background
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.lockScreenOrientation();
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddFolderTask_.super.lockScreenOrientation();
                    }
                },
                0L); // @formatter:on
        }
    }

    /**
     * Unlock screen orientation.
     */
    // @formatter:off
    protected void unlockScreenOrientation() {
        // Unlocking mirrors the dispatch of lockScreenOrientation.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.unlockScreenOrientation();
        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        AddFolderTask_.super.unlockScreenOrientation();
                    }
                },
                0L); // @formatter:on
        }
    }

}
