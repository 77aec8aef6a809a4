/*
 * Generated subclass that runs two of the base class's checks later on the androidannotations
 * BackgroundExecutor instead of inline. The foreground check runs after 50 ms and the background
 * check after 500 ms, each under its own id and serial name, so tasks of the same kind run one
 * after another. Any throwable is passed to the thread's default uncaught-exception handler.
 */
package ch.post.it.epof.android.client.base;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Activity lifecycle listener
 *
 * 
 *  Permit to retain activity on stack to unregister them on destroy while application is killed.
 *
 *   We use full background status check to refresh stay connected timer
 *
 */
public final class EpofActivityLifecycleCallbacks_
    extends EpofActivityLifecycleCallbacks
{

    private Context context_;

    private EpofActivityLifecycleCallbacks_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on every call, so each caller gets its own flag and listener list.
     */
    public static EpofActivityLifecycleCallbacks_ getInstance_(Context context) {
        return new EpofActivityLifecycleCallbacks_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

    @Override
    void callCheckDeferredIsSomeActivityForeground(final EpofActivityLifecycleCallbacks.CallBackForgroundInfo callBackForgroundInfo) {
        // The delay gives a resume that follows a pause time to set the foreground flag before it
        // is read.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("FORGROUD_WATCH_NAME", 50L, "FORGROUD_WATCH_NAME") {


            @Override
            @SuppressWarnings("ManualArrayCopy")
            public void execute() {
                try {
                    EpofActivityLifecycleCallbacks_.super.callCheckDeferredIsSomeActivityForeground(callBackForgroundInfo);
                } catch (Throwable e) {
                    // Forwards the error to the default handler instead of losing it silently
                    // inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void checkIfAppGoesInBackGround() {
        // The 500 ms window lets a switch between the app's own activities resume before the app
        // counts as backgrounded.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("STILL_BACKGROUND_WATCH_NAME", 500L, "STILL_BACKGROUND_WATCH_NAME") {


            @Override
            @SuppressWarnings("ManualArrayCopy")
            public void execute() {
                try {
                    EpofActivityLifecycleCallbacks_.super.checkIfAppGoesInBackGround();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
