package ch.post.it.epof.android.client.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;

import androidx.multidex.MultiDexApplication;

import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient;
import ch.post.it.epof.android.client.process.providers.services.AppStateManagementService;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.ui.startup.AppStartUpPresenter_;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;
import ch.post.it.epof.android.client.utils.EpofLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class which represent the e-POF Application.
 * <p/>
 * This Application contains some global values like EventBus, current user, some {@link Enum} for
 * platform, the list of {@link Activity}.
 * <p/>
 * EpofApplication.class which is configured in AndroidManifest.xml <application
 * android:name="...EpofApplication"/> define the Entry Point of the Application.
 */
public class EpofApplication extends MultiDexApplication {

    /**
     * Exactly one copy of each global below exists per process. Code that reaches them before
     * onCreate has run sees their default values.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(EpofApplication.class);
    private static final String SAFE_FOLDER_NAME = "Safe";
    private static final String THUMBNAIL_FOLDER_NAME = "Thumbnail";
    private static Context sAppContext;
    private static EventBus sEventBus;
    private static User sCurrentUser;
    private static boolean sStartup = false;
    private static boolean sCreateApp = false;
    private static String mAccountTerminationDate;
    private static final List<Activity> activities = new ArrayList<>();

    //ePayment feature is deactivated by default
    private static boolean mEnableEPaymentFeatures = false;

    protected static EpofActivityLifecycleCallbacks activityLifecycleCallbacks;

    static {
        activityLifecycleCallbacks = EpofActivityLifecycleCallbacks_.getInstance_(getAppContext());
    }

    /**
     * Reset global variables used to mock JUnit.
     *
     * @param application {@link Application} which contains some global variables
     */
    public static void reset2JUnit(Application application) {
        EpofLog.d(LOGGER, "reset2JUnit...");
        sAppContext = null;
        sCurrentUser = null;
        // This expects an earlier onCreate to have built the bus, or the call fails. The bus
        // object is kept, and only its sticky events are dropped, so the next run starts without
        // stale events.
        sEventBus.removeAllStickyEvents();
        sStartup = false;
        sCreateApp = false;
        activities.clear();
        // The bus is already set here, so onCreate keeps the existing one instead of installing a
        // second default bus.
        application.onCreate();
    }

    /**
     * Returns the lifecycle callbacks of the application.
     *
     * @return {@link EpofActivityLifecycleCallbacks}
     */
    public static EpofActivityLifecycleCallbacks getEpofActivityLifecycleCallbacks() {
        return activityLifecycleCallbacks;
    }

    /**
     * Returns the list of activities launched by the {@link Application}.
     *
     * @return {@link Activity}s
     */
    public static List<Activity> getActivities() {
        // This returns the live list, not a copy. Other code that reads or changes it should hold
        // its lock, as finishAll does.
        return activities;
    }

    /**
     * Returns the current platform on which the APP is launched : DEV, INT or PROD platform.
     *
     * @return {@link EpofPlatform}
     */
    public static EpofPlatform getPlatform() {
        return EpofConfiguration.PLATFORM;
    }

    /**
     * Returns the context of the APP.
     *
     * @return {@link Context}
     */
    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * Returns the EventBus used to efficiently pass information between fragments, activities and
     * classes.
     *
     * @return {@link EventBus}
     */
    public static EventBus getEventBus() {
        return sEventBus;
    }

    /**
     * Returns the current user who logged successfully into the APP.
     *
     * @return {@link User}
     */
    public static User getCurrentUser() {
        return sCurrentUser;
    }

    /**
     * Get if EPayment features are enabled or not in the app
     */
    public static boolean isEnableEPaymentFeatures() {
        return mEnableEPaymentFeatures;
    }

    /**
     * Set the current user
     */
    public static void setCurrentUser(User aUser) {
        sCurrentUser = aUser;
    }

    /**
     * Set the no user
     */
    public static void setNoUser() {
        // NONE_USER stands for "logged out" instead of null, so after onCreate the current user is
        // not null unless set to null explicitly.
        sCurrentUser = EpofConfiguration.NONE_USER;
    }

    /**
     * Set the account deletion date
     */
    public static void setAccountTerminationDate(String accountTerminationDate) {
        // A null date is stored as null.
        if (accountTerminationDate != null) {
            // Locale.US makes English day and month names parse whatever the device locale is.
            final SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z",
                    Locale.US);
            try {
                accountTerminationDate =
                        DateFormatter.getNumericFormattedDate(sdf.parse(accountTerminationDate));
            } catch (ParseException e) {
                // If parsing fails, the value is stored exactly as received, so callers may get
                // either the numeric form or the raw string.
                EpofLog.w(LOGGER, "exception while parsing accountTermination date", e);
            }
        }
        mAccountTerminationDate = accountTerminationDate;
    }

    /**
     * Get the account deletion date
     */
    public static String getAccountTerminationDate() {
        return mAccountTerminationDate;
    }

    /**
     * Stops every synchronization, then finishes all tracked activities. A failure to stop is only
     * logged, so the activities are still finished.
     */
    public static void finishAll() {
        EpofLog.d(LOGGER, " ===> finishAll()");
        try {
            SynchronizationService_.getInstance_(getAppContext()).stopAllSynchronizations();
        } catch (Exception e) {
            EpofLog.w(LOGGER, "Error on try to stop Synchronizer...", e);
        }
        ArrayList<Activity> syncActivities;
        // The loop runs over a snapshot taken under the list's lock, so changes made to the list
        // while activities finish do not affect it.
        synchronized (activities) {
            syncActivities = new ArrayList<>(activities);
        }
        for (Activity activity : syncActivities) {
            EpofLog.d(LOGGER, "finish : " + activity);
            activity.finish();
        }
    }

    /**
     * Returns true if the current Application is in startUp state, false otherwise.
     *
     * @return sStartup
     */
    public static boolean isStartup() {
        return sStartup;
    }

    /**
     * Set the startUp variable to the new value {@link Boolean#TRUE} or {@link Boolean#FALSE}
     */
    public static void setStartup(boolean startup) {
        sStartup = startup;
    }

    /**
     * Returns true if the current Application is in on created application state, false otherwise.
     *
     * @return sCreateApp
     */
    public static boolean isOnCreateApp() {
        return sCreateApp;
    }

    /**
     * Set the on created application state to {@link Boolean#FALSE}
     */
    public static void setOnCreateAppFinish() {
        sCreateApp = false;
    }

    public static void setEnableEPaymentFeatures(boolean pEnableEPaymentFeatures) {
        EpofApplication.mEnableEPaymentFeatures = pEnableEPaymentFeatures;
    }

    /**
     * Entry point of the Application. Any initialization must be done in this class.
     */
    @Override
    public void onCreate() {

        EpofLog.d(LOGGER, "on Create called");
        // This stays true until setOnCreateAppFinish is called.
        sCreateApp = true;

        // deactivate the ORMLITE logs
        System.setProperty("com.j256.ormlite.logger.level", "ERROR");

        // This must come before anything that calls getAppContext(), such as the 64-bit migration
        // below.
        sAppContext = getApplicationContext();
        // set a NONE User
        sCurrentUser = EpofConfiguration.NONE_USER;

        // The flag lives in preferences and is cleared on every launch. clearAllAppDataAndRestart
        // can therefore wipe and restart at most once per process.
        EpofSharedPreferences.setSQLiteExceptionHandled(false);
        // The handler is installed early so that failures in the remaining startup steps are
        // covered.
        addCustomExceptionHandler();

        // detect 64bit architecture
        String architecture = System.getProperty("os.arch");
        String arch_64bit_value = "armv8l";
        String arch_64bit_value_2 = "aarch64";
        // "armv8l" is compared case-sensitively, but "aarch64" is compared after lower-casing.
        if (architecture.contains(arch_64bit_value) || architecture.toLowerCase()
                .contains(arch_64bit_value_2)) {
            EpofLog.d(LOGGER, "Android architecture 64bit");
            // This runs once. The flag is set even when deletion failed, so a failed delete is not
            // retried on later launches.
            if (!EpofSharedPreferences.isMigratedTo64bitArchitecture()) {
                if (new ContextWrapper(getAppContext()).deleteDatabase(
                        "epostoffice-encrypted.db")) {
                    EpofLog.d(LOGGER, " ++++ DataBase deleted");
                } else {
                    EpofLog.d(LOGGER, " ++++ Some problems occurred on delete the DataBase");
                }
                EpofSharedPreferences.setMigratedTo64bitArchitecture(true);
            }
        }

        // create EventBus
        if (sEventBus == null) {
            // Subscriber exceptions are not rethrown to the poster. installDefaultEventBus throws
            // if a default bus already exists, so the null check matters when onCreate runs again.
            sEventBus = EventBus.builder().throwSubscriberException(false).installDefaultEventBus();
        }

        boolean staySignedIn = EpofSharedPreferences.getStaySignedIn().getFields();
        if (!staySignedIn) {
            //user did not check "stay signed in"
            EpofLog.d(LOGGER,
                    "EPOF-Application START onCreateApplication,  StaySignedIn not set, invalidate refresh token...");
            try {
                OAuthWSLClient.deleteAllCredential(this);
                // This is written only if the credentials were removed. On IOException the
                // preference is left unchanged.
                EpofSharedPreferences.setStaySignedIn(false);
            } catch (IOException e) {
                EpofLog.w(LOGGER, "Can't remove user credential (token).", e);
            }
        }

        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        registerForConnectionChanges();

        // This runs after the context, user, bus and lifecycle callbacks are set up, because the
        // presenter may rely on them.
        AppStartUpPresenter_.getInstance_(this).onCreateApplication(this);

        super.onCreate();
    }

    /**
     * Register a receiver to react either the network's connected, disconnected or
     * suspended.
     */
    private void registerForConnectionChanges() {
        ConnectivityChangeReceiver mConnectivityReceiver = new ConnectivityChangeReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, filter);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated environments, never on production devices.
        unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        super.onTerminate();
    }

    /**
     * Prepare a directory for downloading documents if it doesn't exist. If preparing fails a
     * RuntimeException is thrown, otherwise the file is returned.
     *
     * @return the File of the document download directory.
     */
    public static File getDocumentsDownloadDirectory() {
        File downloadDirectory = new File(getAppContext().getFilesDir(), SAFE_FOLDER_NAME);
        // The return value of mkdirs is ignored because it is false when the folder already
        // exists. isDirectory decides the outcome.
        downloadDirectory.mkdirs();
        if (!downloadDirectory.isDirectory()) {
            throw new RuntimeException("Failed to create the document download directory");
        }
        return downloadDirectory;
    }

    /**
     * Prepare a directory for downloading thumbnails if it doesn't exist. If preparing fails a
     * RuntimeException is thrown, otherwise the file is returned.
     *
     * @return the File of the thumbnail download directory.
     */
    public static File getThumbnailDownloadDirectory() {
        File downloadDirectory = new File(getAppContext().getFilesDir(), THUMBNAIL_FOLDER_NAME);
        downloadDirectory.mkdirs();
        if (!downloadDirectory.isDirectory()) {
            throw new RuntimeException("Failed to create the thumbnail download directory");
        }
        return downloadDirectory;
    }

    /**
     * Add a custom uncaught exception handler
     */
    private void addCustomExceptionHandler() {
        // The previous handler is captured first, so crashes this handler does not recognize still
        // reach it.
        final Thread.UncaughtExceptionHandler oldHandler =
                Thread.getDefaultUncaughtExceptionHandler();

        final Thread.UncaughtExceptionHandler defaultHandler =
                new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(final Thread thread, final Throwable e) {
                        // Only the unreadable-database error is handled here. Everything else is
                        // passed on.
                        if (clearAllAppDataAndRestart(e)) {
                            EpofLog.d(LOGGER, " ++++ clearAllAppDataAndRestart done!");
                            return;
                        }

                        if (oldHandler != null) {
                            oldHandler.uncaughtException(thread, e);
                        } else {
                            // When there is no previous handler, the process exits with status 0.
                            System.exit(0); //Kill the process
                        }
                    }
                };
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /**
     * Handles only an SQLiteException whose message says "file is encrypted or is not a database",
     * and only the first one since launch. It wipes user files and preferences, stops sync,
     * deletes the database, schedules a restart and exits. It returns false otherwise.
     */
    public static boolean clearAllAppDataAndRestart(Throwable t) {
        if (t instanceof SQLiteException && t.getMessage() != null && t.getMessage()
                .contains("file is encrypted or is not a database")) {

            if (!EpofSharedPreferences.isSQLiteExceptionHandled()) {
                // The flag is set before the cleanup starts. A second such crash during cleanup
                // then falls through to the previous handler instead of looping.
                EpofSharedPreferences.setSQLiteExceptionHandled(true);

                AppStateManagementService appStateManagementService =
                        new AppStateManagementService();
                appStateManagementService.cleanupFilesAndPreferenceUserChange(getAppContext(), true);
                // Sync is stopped and the database released before the file is deleted, so nothing
                // still holds it open.
                appStateManagementService.stopSyncAndReleaseDb(getAppContext());
                EpofLog.d(LOGGER, " ++++ start delete DataBase");
                if (new ContextWrapper(getAppContext()).deleteDatabase(
                        "epostoffice-encrypted.db")) {
                    EpofLog.d(LOGGER, " ++++ DataBase deleted");
                } else {
                    EpofLog.d(LOGGER, " ++++ Some problems occurred on delete the DataBase");
                }

                AppStateManagementService.restartApp(getAppContext(), null);
                System.exit(0);
                return true;
            }
        }
        return false;
    }


}
