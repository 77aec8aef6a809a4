/*
 * Tracks the app's activities and whether any is in the foreground, and ties several session rules
 * to those transitions. Created and destroyed activities are added to and removed from
 * EpofApplication's list. A resume sets the foreground flag, fixes the screen orientation, and
 * enforces the stay-signed-in timeout by deleting credentials and restarting the app once it has
 * expired. It then fires the one-shot listeners registered so far and wraps the window callback so
 * that user input is recorded for the app PIN timeout. A pause clears the flag, unwraps the
 * callback and runs the background check, which the generated subclass defers so that a following
 * resume can set the flag first.
 */
package ch.post.it.epof.android.client.base;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;

import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient;
import ch.post.it.epof.android.client.process.providers.services.AppStateManagementService;
import ch.post.it.epof.android.client.tasks.CompleteSyncTask_;
import ch.post.it.epof.android.client.ui.scanandpay.scan.ScanAndPayActivity;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity lifecycle listener
 * <p/>
 * Permit to retain activity on stack to unregister them on destroy while application is killed.
 * <p/>
 * We use full background status check to refresh stay connected timer
 */
public class EpofActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, EpofActivityForgroundCheckAndCallbacks {

    /**
     * Logger
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(EpofActivityLifecycleCallbacks.class);
    /**
     * The subclass uses these same names and delays (500 ms for the background check, 50 ms for
     * the foreground check) as literals, so the values must be changed in both places.
     */
    private static final String BACKGROUND_WATCH_NAME = "STILL_BACKGROUND_WATCH_NAME";
    private static final String FORGROUD_WATCH_NAME = "FORGROUD_WATCH_NAME";
    private static final int FOREGROUD_WATCH_DELAY = 50;

    /**
     * Listeners fire once each, because checkListToNotify empties the list after copying it, and
     * every access is guarded by this.
     */
    private List<CallBackForgroundInfo> callBacksForgroundInfo = new ArrayList<>();
    /**
     * True lets the next background transition register a sync listener, and
     * avoidSyncOnBackFromBackGround suppresses that for exactly one transition, because
     * checkIfAppGoesInBackGround resets the flag to true with getAndSet.
     */
    private AtomicBoolean mDoRegisterSyncCallBack = new AtomicBoolean(true);
    /**
     * Written by resume and pause, and read by the checks that the subclass runs later on a
     * background executor.
     */
    private boolean someActivityInForeground = false;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        //Init app with activity context
        EpofApplication.setOnCreateAppFinish();

        EpofLog.d(LOGGER, "Adding new activity: " + activity.getLocalClassName());
        EpofApplication.getActivities().add(activity);
        EpofLog.d(LOGGER, "Now activities are: " + EpofApplication.getActivities().size());
    }

    @Override
    public void isSomeActivityForeground(CallBackForgroundInfo callBackForgroundInfo) {
        // Answers true immediately when an activity is in the foreground or the application is
        // still being created, so only the false case waits for the deferred check.
        if (someActivityInForeground || EpofApplication.isOnCreateApp()) {
            callBackForgroundInfo.isActivityInForeground(true);
        } else {
            // In the generated subclass, this re-reads the flag 50 ms later, so a pause followed
            // quickly by the next activity's resume still reports true.
            callCheckDeferredIsSomeActivityForeground(callBackForgroundInfo);
        }

    }

    @Override
    public synchronized void registerToListenerToResumedActivity(CallBackForgroundInfo callBackForgroundInfo) {
        callBacksForgroundInfo.add(callBackForgroundInfo);
    }

    /**
     * Takes a snapshot and clears the list under the lock, then notifies outside it, so a listener
     * can register new listeners without touching the list while it is being iterated.
     */
    private void checkListToNotify() {
        List<CallBackForgroundInfo> toNotify;
        synchronized (this) {
            toNotify = new ArrayList<>(callBacksForgroundInfo);
            callBacksForgroundInfo.clear();
        }
        for (CallBackForgroundInfo callBackForgroundInfo : toNotify) {
            callBackForgroundInfo.someoneAreBackForeground();
        }
    }

    public void avoidSyncOnBackFromBackGround() {
        mDoRegisterSyncCallBack.set(false);
    }

    // deferred in the generated subclass
    void callCheckDeferredIsSomeActivityForeground(CallBackForgroundInfo callBackForgroundInfo) {
        callBackForgroundInfo.isActivityInForeground(someActivityInForeground);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        // verifify the rotation
        if (activity instanceof ScanAndPayActivity || Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
            // set the rotation back
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        someActivityInForeground = true;
        if (!EpofSharedPreferences.getStaySignedIn().getFields()) {
            EpofLog.d(LOGGER, "Check onResum StaySignedIn...");
            // Elapsed milliseconds since the setting was last written. For example, a write ten
            // minutes ago gives 600000, which is then compared with DELAY_STAY_CONNECT_MS.
            long timeOut = new Date().getTime() - EpofSharedPreferences.getStaySignedIn().getLastUpdate().getTime();
            if (timeOut >= EpofConfiguration.DELAY_STAY_CONNECT_MS) {
                EpofLog.d(LOGGER, "Don't stay connected, and timeout reach == logout : " + timeOut / 1000);
                // delete the credentials
                synchronized (this) {
                    // Drops any pending listeners, such as the sync registered on the way to the
                    // background, so that they do not fire on this resume before the restart.
                    callBacksForgroundInfo.clear();
                }
                try {
                    OAuthWSLClient.deleteAllCredential(activity);
                } catch (IOException e) {
                    EpofLog.w(LOGGER, "Can't remove user credential (token).", e);
                }

                // Restarts the app after the credentials are deleted, even when the deletion
                // threw.
                AppStateManagementService.restartApp(activity, null);
            } else {
                // Writes the setting again with false while the timeout has not been reached, the
                // same call that the pause path logs as resetting the timing.
                EpofSharedPreferences.setStaySignedIn(false);
            }
        }

        // Runs after the timeout branch, so on logout the list is already empty and nothing is
        // notified.
        checkListToNotify();

        // The wrapper is installed on resume and removed on pause, so user input is recorded only
        // for the activity in the foreground.
        setupUserActivityWindowCallback(activity);
    }


    @Override
    public void onActivityPaused(Activity activity) {
        someActivityInForeground = false;
        if (!EpofSharedPreferences.getStaySignedIn().getFields()) {
            EpofLog.d(LOGGER, "Reset timing onPause StaySignedIn...");
            EpofSharedPreferences.setStaySignedIn(false);
        }
        removeUserActivityWindowCallback(activity);
        // The subclass runs this 500 ms later on a background executor, so a resume in the
        // meantime makes it do nothing.
        checkIfAppGoesInBackGround();
    }

    // if back from background and token is present and user don't use sync yet, do a sync
    void checkIfAppGoesInBackGround() {
        if (!someActivityInForeground) {
            // getAndSet consumes a pending suppression even when no 2FA credential token exists,
            // and the sync is registered only when both conditions hold.
            if (mDoRegisterSyncCallBack.getAndSet(true) && OAuthWSLClient.exist2FACredentialToken(EpofApplication.getAppContext())) {
                registerToListenerToResumedActivity(new CallBackForgroundInfo() {
                    @Override
                    public void someoneAreBackForeground() {
                        EpofLog.d(LOGGER, "Lifecycle => Back from background... calling complete sync");
                        // The complete sync runs on the shared thread pool rather than the serial
                        // AsyncTask executor.
                        CompleteSyncTask_ task = CompleteSyncTask_.getInstance_(EpofApplication.getAppContext());
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void isActivityInForeground(Boolean value) {
                        // nothings
                    }
                });
            }
            // A request period of zero or less resets the PIN timeout on every background
            // transition.
            if (EpofSharedPreferences.getAppPinRequestPeriod() <= 0) {
                AppPinProvider.resetTimeOutAppPin(EpofApplication.getAppContext());
            }
        }
    }

    /**
     * Uses the activity window as the signaling mechanism for user activity, which is recorded
     * for the app pin timeout.
     *
     * @param activity the activity to listen to for signaling user activity
     */
    private void setupUserActivityWindowCallback(final Activity activity) {
        // Unwrapping first keeps repeated resumes of the same activity from stacking one wrapper
        // inside another.
        Window.Callback callback = cleanupUserActivityWindowCallback(activity);
        UserActivityListener myListener = new UserActivityListener() {
            @Override
            public void onUserActivity() {
                // signal user activity
                AppPinProvider.recordUserActivity();
            }
        };
        Window.Callback userActivityWindow = new UserActivityWindowCallback(callback, myListener);
        Window window = activity.getWindow();
        window.setCallback(userActivityWindow);
    }

    private void removeUserActivityWindowCallback(final Activity activity) {
        activity.getWindow().setCallback(cleanupUserActivityWindowCallback(activity));
    }

    private Window.Callback cleanupUserActivityWindowCallback(final Activity activity) {
        Window window = activity.getWindow();
        Window.Callback callback = window.getCallback();
        // Peels off any number of nested wrappers to reach the activity's own callback.
        while (callback instanceof UserActivityWindowCallback) {
            callback = ((UserActivityWindowCallback) callback).getCallback();
        }
        // Restores the unwrapped callback on the window even when the caller then installs a new
        // wrapper.
        window.setCallback(callback);
        return callback;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        EpofLog.d(LOGGER, "Removing activity: " + activity.getLocalClassName());
        // remove returns false when the activity was never added, which is logged as a failure
        // without any further action.
        boolean ret = EpofApplication.getActivities().remove(activity);
        EpofLog.d(LOGGER, "Rem result: " + (ret ? "success" : "failure"));
        EpofLog.d(LOGGER, "Now activities are: " + EpofApplication.getActivities().size());
    }


    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    /**
     * Interface to implement to be a listener to the callback and do things :)
     */
    public interface CallBackForgroundInfo {
        /**
         * Called when asynchronous check is done
         *
         * @param value : <tt>true</tt> if one activity is running, <tt>false</tt> otherwise
         */
        void isActivityInForeground(Boolean value);

        /**
         * Called by an activity which go forground and notify the register activitity that another is yet a foreground
         */
        void someoneAreBackForeground();
    }

}
