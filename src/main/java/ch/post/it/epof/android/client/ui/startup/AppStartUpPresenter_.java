/*
 * Builds one process-wide instance of the startup presenter, wires in its collaborators, and moves
 * several presenter operations off the main thread. The instance is created lazily from the
 * application context. init_ then fills the superclass fields with the notification service and
 * the shared device info, user session and analytics beans. Each overridden operation posts a task
 * to BackgroundExecutor that calls the superclass version. doLogout instead requires its caller to
 * be on a background thread already.
 */
package ch.post.it.epof.android.client.ui.startup;

import android.app.NotificationManager;
import android.content.Context;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.analytics.AnalyticsSender_;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppStartUpPresenter_
    extends AppStartUpPresenter
{

    /**
     * Shared by every caller of getInstance_; it is set once and then returned unchanged for the
     * rest of the process, whatever context later callers pass.
     */
    private static AppStartUpPresenter_ instance_;
    private Context context_;

    private AppStartUpPresenter_(Context context) {
        context_ = context;
    }

    public static AppStartUpPresenter_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is detached while the bean is built and restored
            // afterwards, so construction does not register with whichever screen is being set up
            // at that moment.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so this long-lived
            // singleton keeps no reference to an activity.
            instance_ = new AppStartUpPresenter_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        notificationManager = ((NotificationManager) context_.getSystemService(Context.NOTIFICATION_SERVICE));
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mUserSessionManager = UserSessionManager_.getInstance_(context_);
        mAnalyticsSender = AnalyticsSender_.getInstance_(context_);
    }

    @Override
    protected void checkApplicationIsUpdated() {
        // Queued with no delay. Any Throwable from the superclass call is passed to the worker
        // thread's default uncaught exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AppStartUpPresenter_.super.checkApplicationIsUpdated();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    @Override
    protected void doReauthenticateNewUser() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AppStartUpPresenter_.super.doReauthenticateNewUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    @Override
    protected void startInBackgroundWithoutConnectivity() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AppStartUpPresenter_.super.startInBackgroundWithoutConnectivity();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    @Override
    public void logoutAndResetStateToLogin(final boolean callFromUi) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AppStartUpPresenter_.super.logoutAndResetStateToLogin(callFromUi);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    @Override
    void doWatchDog() {
        // Starts 60000 ms after being queued and runs on the WachDog serial queue, so successive
        // watchdog runs wait for each other instead of overlapping.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("WachDog", 60000L, "WachDog") {


            @Override
            public void execute() {
                try {
                    AppStartUpPresenter_.super.doWatchDog();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    @Override
    public void doLogout(final boolean callFromUi) {
        // Unlike the other overrides, this runs on the calling thread; the check fails when the
        // method is called from the main thread.
        BackgroundExecutor.checkBgThread();
        super.doLogout(callFromUi);
    }

}
