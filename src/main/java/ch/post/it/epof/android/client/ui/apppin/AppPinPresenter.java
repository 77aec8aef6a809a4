/*
 * Drives the app-PIN screen through three flows chosen in confirmPin: creating a PIN on first use
 * or after a reset (enter, then repeat), changing it (current, new, confirm), and the regular
 * login check. It also handles fingerprint unlock through the base presenter's callbacks. Progress
 * within a flow lives in oldPin and firstPin, which startChangePin and onHomeClick clear. Every
 * provider result goes through handleNewPinStatus, which finishes the activity, shows an error or
 * asks the view to wipe data. The view is attached in onInitView and onResumeView and detached in
 * onPauseView, and confirmPin ignores input while it is detached.
 */
package ch.post.it.epof.android.client.ui.apppin;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.base.AppPinProviderWrapper;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.process.providers.services.AppStateManagementService;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;
import ch.post.it.epof.android.client.ui.apppin.base.BaseFingerPrintPresenter;
import ch.post.it.epof.android.client.ui.apppin.base.TouchIdDisclaimerFragmentDialog;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog;
import ch.post.it.epof.android.client.ui.settings.securitysettings.TouchIdScannerFragmentDialog;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppPinPresenter extends BaseFingerPrintPresenter<AppPinContract.View> implements AppPinContract.Presenter {

    private final static Logger LOGGER = LoggerFactory.getLogger(AppPinPresenter.class);


    /**
     * Message tag that onEvent answers by showing the reset prompt.
     */
    public static final String RESET_ALL_TAG = "resetAll";

    /**
     * Ascending and descending digit runs that wrap from 9 to 0; areASequence rejects any PIN that
     * is a substring of either, such as 123456, 890123 or 654321. Each is 20 characters long, so
     * longer PINs never match.
     */
    private final static String SEQUENCE_CRE = "01234567890123456789"; //NON-NLS
    private final static String SEQUENCE_DEC = "98765432109876543210"; //NON-NLS
    /**
     * Transient, so it is null after deserialization; onInitView recreates it.
     */
    private transient AppPinProviderWrapper appPinProviderWrapper;
    /**
     * True when the provider reports first use; it selects the create-PIN flow and makes the home
     * button restart setup.
     */
    private boolean isFirstUC740             = false;
    /**
     * Set by doResetPin and never cleared in this class, so later confirmations keep using the
     * create-PIN flow and wipe data on success.
     */
    private boolean isUC709_3caResetPin      = false;
    /**
     * Read from the launch intent; confirmPin checks it before the other flows.
     */
    private boolean isChangePin              = false;
    /**
     * Current PIN once it has been verified in the change flow; null means that step is still
     * pending.
     */
    private String  oldPin                   = null;
    /**
     * First entry of a new PIN, waiting for a matching repeat; null means the next entry is the
     * first one.
     */
    private String  firstPin                 = null;
    /**
     * Crypto object from the last successful fingerprint scan; when it is present on API 23 or
     * later, an accepted PIN is also stored encrypted with it.
     */
    private Object  cryptoObject;
    private AppStateManagementService stateManagementService;

    @Override
    public void initPresenter(AppPinContract.View view) {
        super.initPresenter(view);
        appPinProviderWrapper = new AppPinProviderWrapper();
        stateManagementService = new AppStateManagementService();
    }

    @Override
    public void onScanFailed() {
        appPinView.showMsg(R.string.app_pin_login_touchid_title, R.string.app_pin_fingerprint_failed);
    }

    @Override
    public void onSuccess(Object cryptoObject) {
        // Kept so that a PIN confirmed later can be written encrypted with the same object.
        this.cryptoObject = cryptoObject;
        status.isOnScan = false;
        try {
            // If fingerprint unlock is already on, the stored PIN is read through the wrapper with
            // this scan's crypto object and the screen closes; otherwise this scan only turns the
            // feature on. Any failure is only logged, and the screen stays open.
            if (EpofSharedPreferences.getAppPinTouchIdEnabled()) {
                appPinProviderWrapper.readEncryptedAppPin(appPinView.getMvpActivity(), (FingerprintManager.CryptoObject) this.cryptoObject);
                appPinView.updateTouchIdStatus();
                appPinView.finishActivity();
            } else {
                EpofSharedPreferences.setAppPinTouchIdEnabled(true);
                this.appPinView.updateTouchIdStatus();
            }
        } catch (Exception e) {
            EpofLog.e(LOGGER, "Error while writing app pin to file", e);
        }
    }

    public void onEvent(MessageFragmentDialog.MessageDialogResponse response) {
        switch (response.getMsgTag()) {
            case "tryAgain":
                performAnotherAttempt(false);
                break;
            case RESET_ALL_TAG:
                startResetPin();
                // The reset button is disabled while the reset prompt is up, so it cannot be
                // pressed again meanwhile.
                appPinView.setResetPinButtonEnabled(false);
                break;
            default:
                // other responses are ignored
                break;
        }
    }

    public void onEvent(TouchIdDisclaimerFragmentDialog.TouchIdDisclaimerAccepted response) {
        onDisclaimerAccepted();
    }

    public void onEvent(TouchIdScannerFragmentDialog.TouchIdScanCancelled response) {
        onScanCancelled();
    }

    public void onInitView(final AppPinContract.View appPinView) {
        if (appPinProviderWrapper == null) {
            // will be null just after deserialize
            appPinProviderWrapper = new AppPinProviderWrapper();
        }
        this.appPinView = appPinView;
        // First-use state is re-read on every call, which lets onHomeClick restart setup through
        // this method.
        isFirstUC740 = appPinProviderWrapper.isFirstTime(this.appPinView.getMvpActivity());
        Intent startIntent = this.appPinView.getMvpActivity().getIntent();
        if (startIntent != null) {
            // Keeps the previous value when the activity has no intent.
            isChangePin = startIntent.getBooleanExtra(Boolean.FALSE.toString(), false);
        }
        if (isFirstUC740) {
            this.appPinView.setBackEnabled(false);
            // Back stays disabled until confirmPin accepts the first entry.
            this.appPinView.setViewContent(R.string.app_pin_login_welcome, R.string.app_pin_required_to_use_app, R.string.app_pin_insert_code, false, true);

            // on first use, clean up any previously stored data
            try {
                // A failure here is only logged and does not stop setup.
                stateManagementService.cleanupFilesAndPreferenceUserChange(this.appPinView.getMvpActivity(), false);
            } catch (Exception e) {
                EpofLog.w(LOGGER, "Error on try to cleanup previous data:", e);
            }

        } else {
            if (isChangePin) {
                startChangePin();
            } else {
                this.appPinView.setViewContent(R.string.app_pin_login_welcome, null, R.string.app_pin_insert_code, true, true);

                // check the fingerprint is registered
                if (appPinProviderWrapper.isFingerPrintRegistered()) {
                    // Starts fingerprint authentication at once when a fingerprint is registered,
                    // alongside the PIN prompt.
                    authenticate(false);
                }
            }
        }
    }

    private void startChangePin() {
        // restart all
        oldPin = null;
        firstPin = null;
        // Back is allowed so the user can leave the change flow at any step.
        appPinView.setBackEnabled(true);
        // ask for the current pin first
        appPinView.setViewContent(R.string.app_pin_request_newcode, null, R.string.app_pin_actual_code, false, false);
    }

    public void onHomeClick() {
        // During first setup, home restarts from the first entry instead of closing the screen.
        if (isFirstUC740) {
            oldPin = null;
            firstPin = null;
            onInitView(appPinView);
        } else {
            appPinView.finishActivity();
        }
    }

    /**
     * Handles one PIN entry. The parameter carries whatever was typed at the current step, not
     * necessarily an old PIN, and it shadows the field of the same name. Each call advances at
     * most one step.
     */
    public void confirmPin(final String oldPin) {
        if (this.appPinView == null) {
            EpofLog.d(LOGGER, "no Activity ready! exit with no action");
            return;
        }
        // First use and reset both build a new PIN from an entry plus a repeat, so they share one
        // branch; the change flow is tested first and wins if both apply.
        boolean isClearPinSet = isFirstUC740 || isUC709_3caResetPin;
        boolean isChangePin = this.isChangePin;
        AppCompatActivity mvpActivity = appPinView.getMvpActivity();

        if (isChangePin) {
            // Format rules apply at every step of the change flow, including the current-PIN step.
            if (checkPinValidity(oldPin)) {
                if (this.oldPin == null) {
                    // Step one: the provider verifies the current PIN. Only on OK is the PIN kept
                    // and a new one requested; any other status is shown through
                    // handleNewPinStatus.
                    AppPinProvider.PinStatus newStatus = appPinProviderWrapper.setAndCheckAppPin(mvpActivity, oldPin);
                    if (AppPinProvider.PinStatus.OK == newStatus) {
                        this.oldPin = oldPin;
                        appPinView.setViewContent(null, null, R.string.app_pin_insert_newcode, false, false);
                        appPinView.resetField();
                    } else {
                        handleNewPinStatus(oldPin, newStatus);
                    }
                } else if (firstPin == null) {
                    // Step two stores the new PIN without comparing it to the current one.
                    firstPin = oldPin;
                    appPinView.setViewContent(null, null, R.string.app_pin_confirm_newcode, false, false);
                    appPinView.resetField();
                } else {
                    // Step three: on a mismatch firstPin is kept, so the next entry is compared
                    // with the same new PIN again. For example, 135790 followed by 135790 starts
                    // the change, while 135790 followed by 135791 shows the mismatch error.
                    if (!oldPin.equals(firstPin)) {
                        appPinView.showPinInvalid(R.string.app_pin_invalid_pin, R.string.app_pin_confirm_code_fail);
                        // not enabled back in this use case
                    } else {
                        appPinView.startAppPinChange(mvpActivity, this.oldPin, oldPin, R.string.app_pin_wait_change);
                    }
                }
            }
        // check the first time
        } else if (isClearPinSet) {
            if (checkPinValidity(oldPin)) {
                if (firstPin == null) {
                    firstPin = oldPin;
                    // In first setup, back is enabled once the first entry is accepted.
                    if (isFirstUC740) {
                        appPinView.setViewContent(null, null, R.string.app_pin_confirm_code, false, false);
                        appPinView.setBackEnabled(true);
                    } else {
                        appPinView.setViewContent(R.string.app_pin_login_welcome, null, R.string.app_pin_confirm_newcode, true, false);
                    }
                    appPinView.resetField();
                } else if (!oldPin.equals(firstPin)) {
                    appPinView.showPinInvalid(R.string.app_pin_invalid_pin, R.string.app_pin_confirm_code_fail);
                    appPinView.setBackEnabled(true);
                } else {
                    // The encrypted copy is written before the provider reset, whatever the reset
                    // returns; FingerprintManager exists only from API 23 on.
                    if (Build.VERSION.SDK_INT >= 23 && cryptoObject != null) {
                        writeEncryptedAppPin(oldPin);
                    }
                    AppPinProvider.PinStatus newStatus = appPinProviderWrapper.resetAndCheckAppPin(mvpActivity, oldPin);
                    handleNewPinStatus(oldPin, newStatus);
                }
            }
        } else {    // the regular login sequence
            // Login does not apply the format rules: the provider alone judges the entry, and only
            // an accepted PIN is stored encrypted.
            AppPinProvider.PinStatus newStatus = appPinProviderWrapper.setAndCheckAppPin(mvpActivity, oldPin);
            if (AppPinProvider.PinStatus.OK == newStatus && Build.VERSION.SDK_INT >= 23 && cryptoObject != null) {
                writeEncryptedAppPin(oldPin);
            }
            handleNewPinStatus(oldPin, newStatus);
        }
    }

    /**
     * Failures are logged and not rethrown, so accepting the PIN does not depend on the encrypted
     * copy.
     */
    private void writeEncryptedAppPin(String oldPin) {
        try {
            AppPinProvider.writeEncryptedAppPin(appPinView.getMvpActivity(), (FingerprintManager.CryptoObject) cryptoObject, oldPin);
        } catch (Exception e) {
            EpofLog.e(LOGGER, "Error while writing app pin to file", e);
        }
    }

    public void startAppPinChange(AppCompatActivity activity, String oldPin, String newPin) {
        // Blocking provider call that checks and changes the PIN in one step; the view's
        // handlePinStatusAfterChange receives the result.
        AppPinProvider.PinStatus status = appPinProviderWrapper.checkAndChangeAppPin(activity, oldPin, newPin);
        appPinView.handlePinStatusAfterChange(status);
    }

    public void handlePinStatusAfterChange(AppPinProvider.PinStatus pinStatus) {
        // null means the change could not be carried out; only a message is shown and the flow
        // state is left as it is.
        if (pinStatus == null) {
            appPinView.showMsg(R.string.settings_security_change_pin_failure_title, R.string.settings_security_change_pin_failure);
            return;
        } else if (pinStatus != AppPinProvider.PinStatus.OK) {
            startChangePin();
        }
        // No PIN value is passed; on OK the activity just finishes unless the first-use or reset
        // flag is set.
        handleNewPinStatus(null, pinStatus);
    }

    private void handleNewPinStatus(String pinValue, AppPinProvider.PinStatus newStatus) {
        // A status without a case here leaves the view unchanged.
        switch (newStatus) {
        case OK:
            // A new PIN after first use or reset: the view is given the PIN and waits for a full
            // data wipe.
            if (isFirstUC740 || isUC709_3caResetPin) {
                appPinView.wait4ResetAllData(pinValue, R.string.app_pin_wait_restart);
            } else {
                appPinView.finishActivity();
            }
            break;
        case NOT_OK:
            appPinView.showPinInvalid(R.string.app_pin_invalid_pin, R.string.app_pin_invalid_pin);
            break;
        case TEMP_LOCKED:
            appPinView.showPinInvalid(R.string.app_pin_invalid_pin, R.string.app_pin_login_fault_pin_3err);
            break;
        case LOCKED:
            appPinView.showPinPermanentlyLocked();
            break;
        }
    }

    public void resetAllData() {
        // Each step takes the activity from the view, so this must run while the view is attached.
        stateManagementService.cleanupFilesAndPreferenceUserChange(appPinView.getMvpActivity(), false);
        stateManagementService.restartApp(UserSessionManager_.getInstance_(appPinView.getMvpActivity()), null);
        EpofSharedPreferences.clearShowGuidedTourOnStartUp();
    }

    private boolean checkPinValidity(String oldPin) {
        // Rejects blank input, fewer than six characters, a run from the sequence tables, or a
        // single repeated character; for example 123456, 987654 and 777777 fail while 135790
        // passes. The length test runs before areAllSame, so that method never receives an empty
        // string from here.
        if (StringUtils.isBlank(oldPin) || oldPin.length() < 6 || areASequence(oldPin) || areAllSame(oldPin)) {
            appPinView.showPinInvalid(R.string.app_pin_invalid_pin, R.string.app_pin_invalid_pin_desc);
            return false;
        }
        appPinView.resetError();
        return true;
    }

    public boolean areAllSame(String string) {
        // Compares encoded bytes in the platform default charset, not characters, and needs a
        // non-empty string because bytes[0] is read without a check.
        byte[] bytes = string.getBytes();
        boolean result = true;
        byte firstByte = bytes[0];
        for (byte character : bytes) {
            // Keeps scanning after a mismatch, but the result stays false once any byte differs.
            result = result && firstByte == character;
        }
        return result;
    }

    public boolean areASequence(String string) {
        // A substring test, so any contiguous run from the tables matches, including runs shorter
        // than six digits when called directly.
        return SEQUENCE_CRE.contains(string) || SEQUENCE_DEC.contains(string);
    }

    @Override
    public void onResumeView(AppPinContract.View view) {
        // The view is set before the base resume so that base code sees it.
        this.appPinView = view;
        super.onResumeView(view);
    }

    @Override
    public void onPauseView() {
        super.onPauseView();
        // Cleared after the base pause; confirmPin checks for null and ignores input while paused.
        this.appPinView = null;
    }

    public void doResetPin() {
        // Routes confirmPin to the create-PIN branch unless the change flow is active, and drops
        // any half-entered new PIN.
        isUC709_3caResetPin = true;
        firstPin = null;
        appPinView.setViewContent(R.string.app_pin_login_welcome, null, R.string.app_pin_insert_newcode, true, false);
    }

    public void startResetPin() {
        appPinView.showResetMsg(R.string.app_pin_login_forgot_title, R.string.app_pin_login_forgot_main, R.string.app_pin_button_abort, R.string.app_pin_button_do_reset);
    }

    public void onDisclaimerAccepted() {
        EpofSharedPreferences.setAppPinDisclaimerAccepted(true);
        storeEncryptedPin();
    }
}
