/*
 * Drives fingerprint authentication for the app PIN on Android M and later, and switches the Touch
 * ID setting on or off. authenticate resets a budget of three attempts and starts a
 * FingerprintManager scan with a crypto object from AppPinProvider. The scan callback updates the
 * shared Status, shows retry dialogs and finally hands off to the subclass's onScanFailed or
 * onSuccess. Status is written to the Bundle when the view is saved, so onResumeView can restart a
 * scan that was running. initPresenter must run first, because every other method goes through
 * appPinView.
 */
package ch.post.it.epof.android.client.ui.apppin.base;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is the implementation of the common specific business logic for the APP PIN
 */
public abstract class BaseFingerPrintPresenter<V extends CommonFingerPrintContract.View>
        extends MvpBasePresenter<V>
        implements CommonFingerPrintContract.Presenter<V> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseFingerPrintPresenter.class);
    /**
     * Bundle key under which savePresenterState stores Status and restorePresenterState reads it
     * back.
     */
    private static final String FINGERPRINT_PRESENTER_REF = "FINGERPRINT_PRESENTER_REF";
    /**
     * Not serialized with the presenter; onResumeView replaces it only when it is null.
     */
    protected transient V appPinView;
    /**
     * Signal of the scan currently running; each attempt replaces it, and onScanCancelled, the
     * failure callbacks and savePresenterState cancel it.
     */
    private transient CancellationSignal cancellationSignal = null;
    protected Status status = new Status();

    @Override
    public void initPresenter(V appPinView) {
        super.initPresenter(appPinView);
        this.appPinView = appPinView;
    }

    /**
     * Starts another scan without resetting the budget; when remainingAttempts is already 0 it
     * only records is4Save.
     */
    public void performAnotherAttempt(boolean is4Save) {
        status.is4Save = is4Save;
        if (status.remainingAttempts > 0) {
            authenticateAttempt(is4Save, appPinView.getMvpActivity());
        }
    }

    public void onScanCancelled() {
        // The signal is nulled after cancelling, so the same signal is not cancelled twice.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        status.isOnScan = false;
    }

    /**
     * Creates the app PIN key and then scans in save mode; if key creation throws, the exception
     * goes to EpofLog.e and no scan starts.
     */
    protected void storeEncryptedPin() {
        try {
            // Try to generate
            AppPinProvider.generateAppPinKey();
            // Authenticate
            authenticate(true);

        } catch (Exception e) {
            EpofLog.e(LOGGER, "crypto", e);
        }
    }

    /**
     * Each call starts over with three attempts. If building the crypto object fails,
     * authenticateAttempt sets remainingAttempts to 0 and the scan dialog is skipped; otherwise
     * the count stays 3 and the dialog is shown.
     */
    public void authenticate(boolean is4Save) {

        status.remainingAttempts = 3;
        status.is4Save = is4Save;
        authenticateAttempt(is4Save, appPinView.getMvpActivity());
        if (status.remainingAttempts > 0) {
            appPinView.showScanDialog();
        }
    }

    /**
     * Does nothing below API 23. is4Save is passed to AppPinProvider to select the crypto object,
     * while the FingerprintManager always comes from the view's activity.
     */
    private void authenticateAttempt(boolean is4Save, Context context) {
        // Check build version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Define an instance of the scanner
            FingerprintManager fingerprintManager =
                    (FingerprintManager) appPinView.getMvpActivity().getSystemService(Context.FINGERPRINT_SERVICE);

            FingerprintManager.CryptoObject cryptoObject = null;
            try {
                cryptoObject = AppPinProvider.getAppPinCryptoObject(is4Save, context);
            } catch (Exception e) {
                // Without a crypto object no scan can run, so the attempt budget is zeroed and the
                // Touch ID preference is switched off.
                EpofLog.e(LOGGER, "crypto", e);
                // dismiss the app pin dialog
                appPinView.dismissTouchIdScannerDialog();
                // no attempts left
                status.remainingAttempts = 0;
                // force user to re-enable touch id
                EpofSharedPreferences.setAppPinTouchIdEnabled(false);
                return;
            }

            // A fresh signal for each attempt, so cancelling an earlier scan does not affect this
            // one.
            cancellationSignal = new CancellationSignal();

            status.isOnScan = true;

            fingerprintManager.authenticate(
                    cryptoObject,
                    cancellationSignal,
                    0,
                    new FingerprintManager.AuthenticationCallback() {

                        // Only refreshes the view; the attempt count and isOnScan are left as they
                        // were.
                        @Override
                        public void onAuthenticationError(int errMsgId, CharSequence errString) {
                            if (appPinView != null) {
                                appPinView.updateTouchIdStatus();
                            }
                        }

                        // A help message counts as a used attempt. Starting from 3, the first two
                        // help or failure events show a retry dialog (counts 2 and 1), and the
                        // third reaches 0, dismisses the scanner and calls onScanFailed.
                        @Override
                        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                            status.isOnScan = false;
                            status.remainingAttempts--;
                            // Stops the current scan; the next one has to be started through
                            // performAnotherAttempt.
                            if (cancellationSignal != null) {
                                cancellationSignal.cancel();
                            }
                            if (status.remainingAttempts <= 0) {
                                appPinView.dismissTouchIdScannerDialog();
                                BaseFingerPrintPresenter.this.onScanFailed();
                            } else {
                                appPinView.showHelpDialog(helpString);
                            }
                        }

                        // Clears the scanning flag and passes the result's crypto object to the
                        // subclass.
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            status.isOnScan = false;
                            appPinView.dismissTouchIdScannerDialog();
                            FingerprintManager.CryptoObject cryptoObject = result.getCryptoObject();
                            onSuccess(cryptoObject);
                        }

                        // Follows the same counting rule as onAuthenticationHelp: retry dialog
                        // while attempts remain, onScanFailed when they reach 0.
                        @Override
                        public void onAuthenticationFailed() {
                            status.isOnScan = false;
                            status.remainingAttempts--;
                            if (cancellationSignal != null) {
                                cancellationSignal.cancel();
                            }
                            if (status.remainingAttempts <= 0) {
                                appPinView.dismissTouchIdScannerDialog();
                                BaseFingerPrintPresenter.this.onScanFailed();
                            } else {
                                appPinView.showScanFailedDialog();
                            }
                        }
                    },
                    null
            );
        }
    }

    /**
     * Restarts the scan when Status says one was running, for example after savePresenterState
     * cancelled it during recreation. The restored remaining count is kept.
     */
    public void onResumeView(V v) {
        if (status.isOnScan) {
            // the view may have been recreated, so take the new one if none is set
            if (this.appPinView == null) {
                this.appPinView = v;
            }
            authenticateAttempt(status.is4Save, this.appPinView.getMvpActivity());
        }
    }

    public void onPauseView() {
        // Used in sub-classes.
    }

    /**
     * Called once the attempt count reaches 0, after the scanner dialog has been dismissed.
     */
    public abstract void onScanFailed();

    /**
     * Receives the CryptoObject from the successful result, typed as Object.
     */
    public abstract void onSuccess(Object cryptoObject);

    @Override
    public void savePresenterState(Bundle outState) {
        // Status is saved with isOnScan still true, and this flag is what lets onResumeView
        // restart the cancelled scan after restore.
        outState.putSerializable(FINGERPRINT_PRESENTER_REF, status);
        // stop the scan if it was in progress.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public void restorePresenterState(Bundle savedInstanceState) {
        // Replaces the whole Status; the cast relies on the entry written by savePresenterState.
        status = (Status) savedInstanceState.getSerializable(FINGERPRINT_PRESENTER_REF);
    }

    /**
     * When Touch ID is off, checks the hardware, then the enrolled fingerprints, then shows the
     * disclaimer or posts the accepted event directly. When it is on, deletes the key and the
     * encrypted PIN file. If an exception is thrown there, it is only logged, the preference stays
     * on and no error is shown.
     */
    public void toggleTouchIdStatus() {

        Activity activity = appPinView.getMvpActivity();
        String errorMessage = null;
        // Defaults to the enable-failure title; only a failed file deletion switches it to the
        // disable-failure title.
        String errorTitle = activity.getString(R.string.settings_security_touch_id_enable_failure_title);
        // check if OS is compatible with Android M Fingerprint API
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            errorMessage = activity.getString(R.string.settings_security_touch_id_enable_failure_android_m);
        } else {
            FingerprintManager fingerprintManager = (FingerprintManager) appPinView.getMvpActivity().getSystemService(Context.FINGERPRINT_SERVICE);
            // check if touch id is enabled
            if (!EpofSharedPreferences.getAppPinTouchIdEnabled()) {
                if (!fingerprintManager.isHardwareDetected()) {
                    errorMessage = activity.getString(R.string.settings_security_touch_id_enable_failure_no_scanner);
                } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                    errorMessage = activity.getString(R.string.settings_security_touch_id_enable_failure_enroll);
                }
                // Posting TouchIdDisclaimerAccepted here takes the same path as accepting in the
                // disclaimer dialog.
                if (errorMessage == null) {
                    // the preference is disabled so try to enable it
                    if (!EpofSharedPreferences.getAppPinDisclaimerAccepted()) {
                        // display the disclaimer dialog
                        appPinView.showDisclaimerDialog();
                    } else {
                        // enable Touch Id Status
                        EpofApplication.getEventBus().post(new TouchIdDisclaimerFragmentDialog.TouchIdDisclaimerAccepted());
                    }

                }
            } else {
                // the preference is enabled so we delete the pin
                try {
                    AppPinProvider.deleteAppPinKey();
                    // Delete encrypted app pin for touch id
                    File touchIdEncryptedData = AppPinProvider.getAppPinFile(activity);
                    // The preference is cleared only when the encrypted file is gone or was
                    // deleted; a failed delete keeps it on and reports an error.
                    if (touchIdEncryptedData.exists()) {
                        if (touchIdEncryptedData.delete()) {
                            EpofSharedPreferences.setAppPinTouchIdEnabled(false);
                        } else {
                            errorMessage = activity.getString(R.string.settings_security_touch_id_disable_failure_delete);
                            errorTitle = activity.getString(R.string.settings_security_touch_id_disable_failure_title);
                        }
                    } else {
                        // nothing left to delete
                        EpofSharedPreferences.setAppPinTouchIdEnabled(false);
                    }
                } catch (Exception e) {
                    EpofLog.e(LOGGER, "Failed to delete app pin file/key", e);
                }
            }
        }
        // refresh the touch id status shown by the view
        appPinView.updateTouchIdStatus();
        // The view is refreshed before any error message is shown.
        if (errorMessage != null) {
            appPinView.showSetupErrorMessage(errorMessage, errorTitle);
        }
    }

    /**
     * Serializable so it can travel in the Bundle; remainingAttempts starts at the same 3 that
     * authenticate resets to.
     */
    public static class Status implements Serializable {
        public int remainingAttempts = 3;
        public boolean isOnScan = false;
        public boolean is4Save = true;
    }
}
