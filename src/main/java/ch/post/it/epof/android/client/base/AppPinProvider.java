/*
 * Keeps the app PIN in a static in-memory cache, valid only while the last recorded user activity
 * is within the configured request period. When it has expired, getAppPin clears the cache, opens
 * the PIN activity (at once, or when an activity returns to the foreground) and blocks the caller
 * on appPinMonitor until setAppPinComplited calls notifyAll. A PIN entered there is checked by
 * setAndCheckAppPin against an encrypted check file through PinChecker. Failures are counted into
 * temporary and permanent locks. Success fills the cache and starts a background watcher that
 * keeps rescheduling itself until the period lapses, then requests the PIN again. A fingerprint
 * path stores the PIN encrypted under an Android keystore key and refills the cache from it.
 */
package ch.post.it.epof.android.client.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.process.providers.services.AppStateManagementService;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.ui.apppin.AppPinActivity_;
import ch.post.it.epof.android.client.ui.apppin.TimedField;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog_;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

import org.androidannotations.api.BackgroundExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppPinProvider {

    /**
     * Used as both id and serial of the watcher task, so removeAppPinWatcher can cancel it by this
     * id.
     */
    private static final String DEFERED_TASK_PIN_TIMEOUT_CHECKER = "checkPinTimeout";

    private final static Logger LOGGER = LoggerFactory.getLogger(AppPinProvider.class);
    /**
     * Milliseconds; compared with wall-clock time since the last stored failure in chkIsLockPin.
     */
    public static final long TEMP_LOCKED_PERIOD = 60000l;


    /**
     * The PIN in clear text, or null when none is loaded. It is volatile because getAppPin reads
     * it after leaving the synchronized block.
     */
    private volatile static String appPinCache = null;

    /**
     * Guards the cache and timestamps, and carries the wait/notifyAll handshake between getAppPin
     * and setAppPinComplited.
     */
    private static final Object appPinMonitor = new Object();

    /**
     * A System.nanoTime value. Writing 0 here makes the elapsed time in isAppPinAccessValid exceed
     * the period, so the next check fails.
     */
    private static long lastRecordedUserActivity = System.nanoTime();
    /**
     * Set when getAppPin starts a request and cleared by setAppPinComplited; resetTimeOutAppPin
     * reads it to avoid starting a second request.
     */
    private static Boolean isAppPinRequested = false;
    /**
     * Makes openPinActivity start the activity at most once per request; setAppPinComplited clears
     * it.
     */
    private static AtomicBoolean isAppPinActivityStarted = new AtomicBoolean(false);
    /**
     * True while a watcher task is scheduled, so appPinWatchTimeOutDeffered never queues a second
     * one.
     */
    private static boolean isPendingWatcher = false;

    public static String getAppPin(Context context, boolean ignoreBackGround) {
        return getAppPin(context, EpofApplication.getEpofActivityLifecycleCallbacks(), ignoreBackGround);
    }

    public static String getAppPin(Context context) {
        return getAppPin(context, EpofApplication.getEpofActivityLifecycleCallbacks(), false);
    }

    /**
     * Returns the cached PIN while access is valid. Otherwise it blocks the calling thread until
     * setAppPinComplited is called. With ignoreBackGround the activity opens immediately, without
     * waiting for the app to be in the foreground.
     */
    public static String getAppPin(final Context context, final EpofActivityForgroundCheckAndCallbacks activityLifecycleCallbacks, final boolean ignoreBackGround) {

        synchronized (appPinMonitor) {
            // log only when the pin is no longer valid
            if (!isAppPinAccessValid())
                EpofLog.d(LOGGER, "--> getAppPin( .. and synchronized, still pin valid  ? " + isAppPinAccessValid() + "; isAppPinRequested : " + isAppPinRequested + " & isAppPinActivityStarted : " + isAppPinActivityStarted);

            // An expired cache is dropped here, so the value returned after the wait is only what
            // gets stored while the prompt is open.
            if (appPinCache != null) {
                if (isAppPinAccessValid()) {
                    return appPinCache;
                }
                appPinCache = null;
            }

            isAppPinRequested = true;
            // Cancels the pending watcher so it cannot start a second request while this one is
            // open.
            removeAppPinWatcher();

            if (!ignoreBackGround) {
                // If no activity is in the foreground, the callback registers itself for the next
                // resumed activity, and someoneAreBackForeground opens the PIN activity at that
                // point.
                activityLifecycleCallbacks.isSomeActivityForeground(new EpofActivityLifecycleCallbacks.CallBackForgroundInfo() {
                    @Override
                    public void isActivityInForeground(final Boolean inForeground) {
                        if (inForeground) {
                            if (context != null) {
                                EpofLog.i(LOGGER, " --> isActivityInForeground( YES... openPinActivity. isAppPinActivityStarted : " + String.valueOf(isAppPinActivityStarted));
                                openPinActivity(context);
                            } else {
                                EpofLog.i(LOGGER, "No context on resume, can't open AppPinRequest ! ");
                            }

                        } else {
                            EpofLog.i(LOGGER, " --> isActivityInForeground( NO...deferred the  openPinActivity when app come back foreground.");
                            // deferred openActivityPin when app comeback foreground.
                            activityLifecycleCallbacks.registerToListenerToResumedActivity(this);
                        }

                    }

                    @Override
                    public void someoneAreBackForeground() { // called when an activity comes back to the foreground
                        EpofLog.i(LOGGER, " --> someoneAreBackForeground( then openPinActivity(");
                        openPinActivity(context);
                    }
                });
            } else {
                EpofLog.i(LOGGER, " --> ignoreBackGround...");
                openPinActivity(context);
            }

            try {
                // wait releases appPinMonitor, so setAndCheckAppPin and setAppPinComplited can run
                // meanwhile. There is no loop around it, so an interrupt or wakeup returns the
                // cache as it then stands, which is null if no PIN was accepted.
                appPinMonitor.wait();
            } catch (InterruptedException e) {
                EpofLog.i(LOGGER, "Error on wait ", e);
            }

        }

        return appPinCache;
    }

    protected static void openPinActivity(Context context) {
        // getAndSet is atomic, so of concurrent callers only the first one starts the activity.
        if (!isAppPinActivityStarted.getAndSet(true)) {
            // FLAG_ACTIVITY_NEW_TASK is required because the context may be the application
            // context passed in by the watcher rather than an activity.
            AppPinActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        }
    }


    public static void removeAppPinWatcher() {
        EpofLog.d(LOGGER, "--> removeAppPinWatcher()" + isPendingWatcher);
        // Cancels the queued task by id; false leaves an already running execution uninterrupted.
        BackgroundExecutor.cancelAll(DEFERED_TASK_PIN_TIMEOUT_CHECKER, false);
        isPendingWatcher = false;
    }


    public static int getAppPinRequestPeriodInMS() {
        // The stored period is in seconds; zero or negative falls back to 60. Example: 30 gives
        // 30000 ms, and 0 gives 60000 ms.
        int periode = EpofSharedPreferences.getAppPinRequestPeriod() <= 0 ? 60 : EpofSharedPreferences.getAppPinRequestPeriod();
        return periode * 1000;
    }

    public static void appPinWatchTimeOutDeffered(Context context) {
        // Passes the application context so the long-lived task does not hold on to an activity.
        appPinWatchTimeOutDeffered(context.getApplicationContext(), getAppPinRequestPeriodInMS() <= 0 ? 60000 : getAppPinRequestPeriodInMS());
    }

    private static void appPinWatchTimeOutDeffered(final Context context, final int delay) {

        // While a watcher is pending, further calls return here; removeAppPinWatcher or the task
        // itself clears the flag.
        if (isPendingWatcher) {
            EpofLog.d(LOGGER, "--> 1b. appPinWatchTimeOutDeffered( already running. ");
            return;
        }

        EpofLog.d(LOGGER, "--> 1. appPinWatchTimeOutDeffered( scheduled to : " + delay);

        removeAppPinWatcher();
        isPendingWatcher = true;
        // The same string serves as id and serial, so tasks with this serial run one after another
        // on the executor.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task(DEFERED_TASK_PIN_TIMEOUT_CHECKER, delay, DEFERED_TASK_PIN_TIMEOUT_CHECKER) {

            @Override
            public void execute() {
                EpofLog.d(LOGGER, "--> 2. appPinWatch checker run..." + (System.nanoTime() / 1000000) + " : " + (lastRecordedUserActivity / 1000000));
                // Cleared before the checks below, otherwise the rescheduling call would see a
                // pending watcher and return without queuing.
                isPendingWatcher = false;

                try {
                    if (isAppPinAccessValid()) {
                        // Remaining time is the period minus the milliseconds since the last
                        // activity. Example: a 60000 ms period with activity 45000 ms ago
                        // reschedules in 15000 ms. Zero or less is clamped to 100 ms.
                        long deltaT = (getAppPinRequestPeriodInMS() <= 0 ? 60_000 : getAppPinRequestPeriodInMS()) - ((System.nanoTime() / 1000000) - (lastRecordedUserActivity / 1000000));
                        EpofLog.d(LOGGER, "--> 2. appPinWatch delta T ms as int..." + (int) deltaT + " : TimeOut on : " + EpofSharedPreferences.getAppPinRequestPeriod());
                        appPinWatchTimeOutDeffered(context, (int) ((deltaT <= 0) ? 100 : deltaT));
                    } else {
                        EpofLog.d(LOGGER, " 3. appPinWatch TimeOut pin not anymore valid, try to request it.");
                        // Runs on the executor thread, which stays blocked inside getAppPin until
                        // the PIN flow completes.
                        getAppPin(context);
                    }
                } catch (Throwable t) {
                    // Any throwable is handed to the default uncaught-exception handler instead of
                    // ending quietly inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        };

        // Add the task to workers executed in BACKGROUND.
        BackgroundExecutor.execute(task);
    }

    /**
     * Valid while elapsed nanoseconds are at most the period in seconds times 1e9. Example: a
     * period of 60 allows 60,000,000,000 ns since the last activity.
     */
    private static boolean isAppPinAccessValid() {
        // request period in seconds converted to nanoseconds
        return (System.nanoTime() - lastRecordedUserActivity) <= ((EpofSharedPreferences.getAppPinRequestPeriod() <= 0 ? 60 : EpofSharedPreferences.getAppPinRequestPeriod()) * 1000000000l);
    }

    /**
     * Only forces expiry at the next check; a pending watcher stays scheduled and finds the PIN
     * invalid when it runs.
     */
    public static void resetAppPinTimer4ImmediatlyAsk() {
        lastRecordedUserActivity = 0;
    }

    public static boolean isFingerPrintRegistered() {
        return EpofSharedPreferences.getAppPinTouchIdEnabled();
    }

    /**
     * Expires the PIN, cancels the watcher and blocks the caller in getAppPin until a PIN is
     * entered. It does nothing if a request is already open.
     */
    public static void resetTimeOutAppPin(Context context) {
        EpofLog.i(LOGGER, "App goes in BackGround... and 'SOFORT' options setted, reset AppPin");
        if (!isAppPinRequested) {
            lastRecordedUserActivity = 0;
            removeAppPinWatcher();
            getAppPin(context);
        } else {
            EpofLog.i(LOGGER, "AppPin request already started");
        }
    }

    public static Throwable getExceptionForStack() {
        return new Exception("Inspect StackTrace");
    }

    /**
     * Accepts the given PIN without any check. changePin rewrites the check file and schedules the
     * watcher. The failure count is reset, and the result is always OK.
     */
    public static PinStatus resetAndCheckAppPin(Context context, String appPinStr) {
        EpofLog.d(LOGGER, "--> resetAndCheckAppPin(");

        synchronized (appPinMonitor) {
            appPinCache = appPinStr;
            PinChecker.changePin(context, appPinCache);
            lastRecordedUserActivity = System.nanoTime();
            EpofSharedPreferences.setAppPinLastFailure(0);
            return PinStatus.OK;
        }
    }


    /**
     * The lock state is tested first, so a locked PIN is rejected without decrypting the check
     * file or counting another failure.
     */
    public static PinStatus setAndCheckAppPin(final Context context, final String appPinStr) {
        EpofLog.d(LOGGER, "--> setAndCheckAppPin(");

        synchronized (appPinMonitor) {
            EpofLog.d(LOGGER, "setAndCheckAppPin(... and sync");

            PinStatus rc = chkIsLockPin();
            if (rc != PinStatus.OK)
                return rc;

            // Only an OK result fills the cache, refreshes the activity time and restarts the
            // watcher.
            rc = chkAndLockPin(PinChecker.checkPin(context, appPinStr));
            if (rc.equals(PinStatus.OK)) {
                appPinCache = appPinStr;
                lastRecordedUserActivity = System.nanoTime();
                appPinWatchTimeOutDeffered(context);
            }

            return rc;
        }
    }

    /**
     * Verifies the old PIN, then stops sync and releases the database. It rewrites the check file
     * and cache with the new PIN, re-keys the database, re-encrypts downloaded documents and
     * disables the fingerprint copy. The cache and check file already hold the new PIN if a later
     * step throws.
     */
    public static PinStatus checkAndChangeAppPin(final AppCompatActivity context, final String oldAppPinStr, final String newAppPinStr) {
        EpofLog.d(LOGGER, "--> checkAndChangeAppPin(");

        synchronized (appPinMonitor) {
            EpofLog.d(LOGGER, "checkAndChangeAppPin(... and sync");

            PinStatus rc = chkIsLockPin();
            if (rc != PinStatus.OK)
                return rc;

            rc = chkAndLockPin(PinChecker.checkPin(context, oldAppPinStr));
            if (rc.equals(PinStatus.OK)) {
                AppStateManagementService appStateManagementService = new AppStateManagementService();
                appStateManagementService.stopSyncAndReleaseDb(context);
                try {
                    resetAndCheckAppPin(context, newAppPinStr);
                    BaseManager_.getInstance_(context)
                            .getDatabaseHelper()
                            .getWritableDatabase(oldAppPinStr)
                            .changePassword(newAppPinStr);
                    reEncryptFolder(context, oldAppPinStr, newAppPinStr, EpofApplication.getDocumentsDownloadDirectory());
                    // The fingerprint file holds the old PIN, so the key and file are removed. If
                    // the file cannot be deleted a dialog is shown and the fingerprint flag stays
                    // set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // in case of savefile with old appPin invalidate it
                        if (EpofSharedPreferences.getAppPinTouchIdEnabled()) {
                            try {
                                deleteAppPinKey();
                                File appPinFile = getAppPinFile(context);
                                if (appPinFile.exists()) {
                                    if (appPinFile.delete()) {
                                        EpofSharedPreferences.setAppPinTouchIdEnabled(false);
                                    } else {
                                        MessageFragmentDialog_.builder().dialogTitle(context.getString(R.string.settings_security_change_pin_failure_title)).dialogContent(context.getString(R.string.settings_security_change_pin_failure)).build().show(context.getSupportFragmentManager(), AppPinProvider.class.getSimpleName());
                                    }
                                } else {
                                    EpofSharedPreferences.setAppPinTouchIdEnabled(false);
                                }
                            } catch (Exception exception) {
                                EpofLog.e(AppPinProvider.LOGGER, "Failed to delete app pin file/key", exception);
                            }
                        }
                    }

                } catch (Exception e) {
                    // After cleanup and a full synchronization, null is returned, which differs
                    // from every PinStatus value.
                    EpofLog.e(AppPinProvider.LOGGER, "Failed to change pin", e);
                    try {
                        appStateManagementService.cleanupFilesAndPreferenceUserChange(context, false);
                        SynchronizationService_.getInstance_(context).completeSynchronization(null);
                    } catch (Exception e1) {
                        EpofLog.e(AppPinProvider.LOGGER, "Failed to cleanupFilesAndPreferenceUserChange => performed a cleanup+sync", e1);
                    }
                    return null;
                }
            }
            return rc;
        }
    }

    /**
     * Recurses into subfolders. For each file the shared CipherService key is set to the old PIN
     * before re-encryption and to the new one afterwards. A file whose re-encryption throws is
     * deleted.
     */
    public static void reEncryptFolder(Activity context, String oldPin, String newPin, File folder) {
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                reEncryptFolder(context, oldPin, newPin, file);
            } else {
                try {
                    CipherService_ cipherService = CipherService_.getInstance_(context);
                    cipherService.setStringKey(oldPin);
                    cipherService.reEncryptFile(oldPin, newPin, file.getAbsolutePath());
                    cipherService.setStringKey(newPin);
                } catch (Exception e) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Reads the stored failure count and its last update time. Counts 3 and 6 give TEMP_LOCKED
     * while within TEMP_LOCKED_PERIOD of the last failure, and OK after it. A count of 8 or more
     * gives LOCKED, since count+1 reaches 9.
     */
    public static PinStatus chkIsLockPin() {
        EpofLog.d(LOGGER, "--> chkIsLockPin(");

        PinStatus rc = PinStatus.OK;

        TimedField<Integer> pinLastFailure = EpofSharedPreferences.getAppPinLastFailure();
        if ((pinLastFailure.getFields() > 0) && (pinLastFailure.getFields() % 3 == 0) && (pinLastFailure.getFields() < 9)) {
            if (new Date().getTime() - pinLastFailure.getLastUpdate().getTime() <= AppPinProvider.TEMP_LOCKED_PERIOD) {
                rc = PinStatus.TEMP_LOCKED;
            }
        } else if ((pinLastFailure.getFields() + 1) >= 9) {
            rc = PinStatus.LOCKED;
        }
        return rc;
    }

    /**
     * A correct PIN resets the count to 0. A wrong one stores count+1 = n and returns TEMP_LOCKED
     * for n of 3 or 6, LOCKED for n of 9 or more, and NOT_OK otherwise. Example: two earlier
     * failures plus a wrong PIN give n=3 and TEMP_LOCKED.
     */
    private static PinStatus chkAndLockPin(final boolean pinCheckCorrect) {
        if (pinCheckCorrect) {
            EpofSharedPreferences.setAppPinLastFailure(0);
            return PinStatus.OK;
        }

        TimedField<Integer> lastFailurePinCheck = EpofSharedPreferences.getAppPinLastFailure();

        EpofSharedPreferences.setAppPinLastFailure(lastFailurePinCheck.getFields() + 1);
        if (((lastFailurePinCheck.getFields() + 1) % 3 == 0) && (lastFailurePinCheck.getFields() + 1 < 9)) {
            return PinStatus.TEMP_LOCKED;
        } else if ((lastFailurePinCheck.getFields() + 1) >= 9) {
            return PinStatus.LOCKED;
        }
        return PinStatus.NOT_OK;
    }

    /**
     * Ends the request and wakes every thread blocked in getAppPin. They return whatever the cache
     * holds at that moment.
     */
    public static void setAppPinComplited() {
        synchronized (appPinMonitor) {
            isAppPinRequested = false;
            isAppPinActivityStarted.set(false);
            appPinMonitor.notifyAll();

        }
    }

    public static boolean isFirstTime(Context context) {
        synchronized (appPinMonitor) {
            return PinChecker.isFirstTIme(context);
        }
    }

    /**
     * Only extends a still valid window; once expired, activity cannot revive it, and a new PIN
     * entry is needed.
     */
    public static void recordUserActivity() {
        if (isAppPinAccessValid()) {
            lastRecordedUserActivity = System.nanoTime();
        }
    }

    /**
     * Takes a value on the System.nanoTime scale, since isAppPinAccessValid subtracts it from
     * nanoTime.
     */
    public static void recordTestActivity(long inFakeAction) {
        if (isAppPinAccessValid()) {
            lastRecordedUserActivity = inFakeAction;
        }
    }

    /**
     * Verifies a PIN by using it as the key of an encrypted file that holds the PIN between two
     * random UUIDs. It decrypts with the candidate and compares the text in the middle.
     */
    public static class PinChecker {

        private final static String CYPHER_PIN_CHECKER = "CypherPinCheck.dat";

        public static File getPinCheckerFile(Context context) {
            EpofLog.d(LOGGER, "Touch AppPin File : " + context.getFilesDir().getAbsolutePath() + " : " + CYPHER_PIN_CHECKER);
            File touchFile = new File(context.getFilesDir(), CYPHER_PIN_CHECKER);

            EpofLog.d(LOGGER, "Touch AppPin File : " + touchFile.getAbsolutePath() + " file type " + (touchFile.isFile() ? "FILE" : "DIR") + " exist ? " + touchFile.exists() + "; can read ? " + touchFile.canRead());
            return touchFile;
        }

        /**
         * No check file means no PIN has been set yet.
         */
        public static synchronized boolean isFirstTIme(Context context) {
            File pinCheckerFile = getPinCheckerFile(context);
            return !pinCheckerFile.exists();
        }

        /**
         * Forces the check file to be rewritten under the new PIN and schedules the watcher, which
         * returns early if one is already pending.
         */
        public static synchronized void changePin(Context context, String appPinCached) {
            EpofLog.d(LOGGER, "changePin(..");
            id(context, appPinCached, true);
            appPinWatchTimeOutDeffered(context);
        }

        /**
         * A null PIN, a decryption error or a mismatch all give false. Exceptions are logged and
         * never propagated.
         */
        public static boolean checkPin(Context context, String appPinCached) {
            if (appPinCached != null) {
                String pinCheckRead;
                try {
                    pinCheckRead = id(context, appPinCached);
                    return appPinCached.equals(pinCheckRead);
                } catch (Exception e) {
                    EpofLog.i(LOGGER, "Error on try to check pin : ", e);
                }
            }
            return false;
        }

        public static synchronized String id(Context context, String appPinCache) {
            return id(context, appPinCache, false);
        }

        /**
         * Sets the shared CipherService key to the given PIN before any file access. If the file
         * is missing, it is first written with this PIN, so that PIN then reads back as matching.
         */
        public static synchronized String id(Context context, String appPinCache, boolean forceWrite) {
            CipherService cipherService = CipherService_.getInstance_(context);
            cipherService.setStringKey(appPinCache);

            File installationFile = getPinCheckerFile(context);

            String pinRead;
            try {
                if (forceWrite) {
                    // The result of the delete is only logged; the write below replaces the
                    // content anyway.
                    EpofLog.e(LOGGER, "try to delete file !" + installationFile.delete());
                }

                if (!installationFile.exists() || forceWrite) {
                    writeInstallationFile(installationFile, cipherService, appPinCache);
                }
                pinRead = readInstallationFile(installationFile, cipherService);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // strip the two random UUIDs surrounding the pin
            String pinCleaned;
            // UUID.toString is 36 characters. Example: a 4-digit PIN reads back as 76 characters,
            // and substring(36, 40) yields the PIN. Content of 72 characters or less is returned
            // whole.
            if (pinRead.length() > (36 + 36)) {
                pinCleaned = pinRead.substring(36, pinRead.length() - 36);
            } else {
                pinCleaned = pinRead;
            }

            return pinCleaned;
        }

        private static String readInstallationFile(File installation, CipherService cipherService) throws IOException, GeneralSecurityException {
            byte[] fileContent = cipherService.getDecryptedFileContent(installation.getPath());
            // Decoded with the platform default charset, the same one getBytes uses when the file
            // is written.
            return new String(fileContent);
        }

        private static void writeInstallationFile(File installation, CipherService cipherService, String clearAppPin) throws IOException, GeneralSecurityException {
            Cipher cipher = cipherService.getCipherForFileEncryption();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(new FileOutputStream(installation), cipher);
            try {
                // Fresh UUIDs on every write make the plaintext differ each time, even for the
                // same PIN.
                cipherOutputStream.write((UUID.randomUUID().toString() + clearAppPin + UUID.randomUUID().toString()).getBytes());
            } finally {
                cipherOutputStream.close();
            }
        }

    }

    /**
     * NOT_OK means a wrong PIN below any lock threshold. TEMP_LOCKED and LOCKED come from the
     * failure-count rules in chkIsLockPin and chkAndLockPin.
     */
    public enum PinStatus {
        OK, NOT_OK, TEMP_LOCKED, LOCKED
    }





    //-----------------------TouchID-----------------------

    public static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Keystore alias shared by key generation, lookup and deletion.
     */
    private static final String KEY_NAME = "the_key_name";
    private static final String ENCRYPTED_PIN_CODE_FILE_NAME = "EncryptedPinCode";

    /**
     * File layout: a serialized IV byte array followed by the ciphertext of the PIN.
     */
    public static File getAppPinFile(Context context) {

        EpofLog.d(LOGGER, "Touch AppPin File : " + context.getFilesDir().getAbsolutePath() + " : " + ENCRYPTED_PIN_CODE_FILE_NAME);
        File touchFile = new File(context.getFilesDir(), ENCRYPTED_PIN_CODE_FILE_NAME);

        EpofLog.d(LOGGER, "Touch AppPin File : " + touchFile.getAbsolutePath() + " file type " + (touchFile.isFile() ? "FILE" : "DIR") + " exist ? " + touchFile.exists() + "; can read ? " + touchFile.canRead());
        return touchFile;
    }

    /**
     * Uses the AES/CBC/PKCS7 key stored under KEY_NAME, which must already exist from
     * generateAppPinKey. Decrypt mode reads the IV from the PIN file, so that file must exist too.
     */
    public static FingerprintManager.CryptoObject getAppPinCryptoObject(boolean create, Context context) throws GeneralSecurityException, IOException, ClassNotFoundException {
        Cipher cipher;
        Key key;
        cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                + KeyProperties.BLOCK_MODE_CBC + "/"
                + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The Android keystore is loaded with a null parameter.
        keyStore.load(null);
        key = keyStore.getKey(KEY_NAME, null);
        if (create) {
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(getIV(context)));
        }
        return new FingerprintManager.CryptoObject(cipher);
    }

    public static void deleteAppPinKey() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        keyStore.deleteEntry(KEY_NAME);
    }

    /**
     * The key can only be used after user authentication, for 2000 seconds from it. It is created
     * with a fixed IV parameter and randomized encryption not required.
     */
    public static void generateAppPinKey() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, UnsupportedEncodingException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        keyGenerator.init(
                new KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setUserAuthenticationRequired(true)
                        .setUserAuthenticationValidityDurationSeconds(2000)
                        .setRandomizedEncryptionRequired(false)
                        .setAlgorithmParameterSpec(new IvParameterSpec(initVector.getBytes("UTF-8")))
                        .build());
        keyGenerator.generateKey();
    }

    /**
     * Writes the IV then the encrypted PIN, and reads the file back at once with a decrypt cipher
     * to prove it decrypts. On success that read-back also fills the cache and starts the watcher.
     */
    public static void writeEncryptedAppPin(Context context, FingerprintManager.CryptoObject cryptoObject, String appPin) throws Exception {
        Cipher cipher = cryptoObject.getCipher();
        FileOutputStream fileOutputStream = new FileOutputStream(getAppPinFile(context));
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(cipher.getIV());
            // Flushed so the serialized IV is fully in the file before the cipher stream appends
            // ciphertext to the same underlying stream.
            objectOutputStream.flush();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);
            Writer writer = new OutputStreamWriter(cipherOutputStream);
            writer.write(appPin);
            // Closing the writer closes the cipher stream, which writes the final padded block and
            // closes the file stream.
            writer.close();
        } finally {
            fileOutputStream.close();
        }
        try {
            readEncryptedAppPin(context, getAppPinCryptoObject(false, context));
        } catch (Exception e) {
            EpofLog.i(LOGGER, "Fail to read the cripted pin after create it!", e);
            throw e;
        }
    }

    private static final String initVector = "RandomInitVector";

    /**
     * Reads only the leading serialized object, the IV stored by writeEncryptedAppPin.
     */
    private static byte[] getIV(Context context) throws IOException, ClassNotFoundException {
        FileInputStream fileInputStream = new FileInputStream(getAppPinFile(context));
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            byte[] iv = (byte[]) objectInputStream.readObject();
            objectInputStream.close();
            return iv;
        } finally {
            fileInputStream.close();
        }
    }

    /**
     * Only the first line is read, so a PIN containing a newline would come back truncated.
     */
    public static String readEncryptedAppPin(Context context, FingerprintManager.CryptoObject cryptoObject) throws IOException, ClassNotFoundException {
        FileInputStream fileInputStream = new FileInputStream(getAppPinFile(context));
        ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
        // skip the stored IV, the cipher is already initialised with it
        objectInputStream.readObject();
        CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, cryptoObject.getCipher());
        BufferedReader reader = new BufferedReader(new InputStreamReader(cipherInputStream));
        String appPin = reader.readLine();
        reader.close();
        // Applies the same state as a successful setAndCheckAppPin: the PIN is cached, failures
        // are reset, the activity time is refreshed and the watcher is scheduled.
        synchronized (appPinMonitor) {
            appPinCache = appPin;
            EpofSharedPreferences.setAppPinLastFailure(0);
            lastRecordedUserActivity = System.nanoTime();
            appPinWatchTimeOutDeffered(context);
            return appPin;
        }

    }
}
