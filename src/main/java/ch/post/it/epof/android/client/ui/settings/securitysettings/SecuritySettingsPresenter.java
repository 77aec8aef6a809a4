/*
 * Presenter for the security settings screen that lets the user turn on fingerprint unlock for the
 * app PIN. The onEvent handlers react to the disclaimer, scanner and message dialogs and pass
 * their results to this presenter's methods or to the base presenter. A successful scan hands back
 * a crypto object, which is used to encrypt and write the current app PIN. The Touch ID preference
 * is switched on only after that write succeeds.
 */
package ch.post.it.epof.android.client.ui.settings.securitysettings;

import android.hardware.fingerprint.FingerprintManager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.ui.apppin.base.BaseFingerPrintPresenter;
import ch.post.it.epof.android.client.ui.apppin.base.TouchIdDisclaimerFragmentDialog;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class SecuritySettingsPresenter
        extends BaseFingerPrintPresenter<SecuritySettingsContract.View>
        implements SecuritySettingsContract.Presenter
{

    private static final Logger LOGGER = LoggerFactory.getLogger(SecuritySettingsPresenter.class);

    /**
     * Handles the event posted when the user accepts the Touch ID disclaimer.
     */
    public void onEvent(final TouchIdDisclaimerFragmentDialog.TouchIdDisclaimerAccepted event) {
        onDisclaimerAccepted();
    }

    /**
     * Handles the TouchIdScanCancelled event that the scanner dialog's cancel button posts, and
     * delegates it to the base presenter.
     */
    public void onEvent(final TouchIdScannerFragmentDialog.TouchIdScanCancelled event) {
        onScanCancelled();
    }

    public void onEvent(final MessageFragmentDialog.MessageDialogResponse messageDialogResponse) {
        // Only the "tryAgain" message tag starts a new scan; responses from any other message
        // dialog are ignored here.
        switch (messageDialogResponse.getMsgTag()) {
            case "tryAgain":
                performAnotherAttempt(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(final Object o) {
        // The cast assumes the base presenter passes a FingerprintManager.CryptoObject; it sits
        // outside the try block.
        FingerprintManager.CryptoObject cryptoObject = (FingerprintManager.CryptoObject) o;
        // The scan flag is cleared before the write, so the status shows the scan as over even
        // when the write below fails.
        status.isOnScan = false;
        String pin = AppPinProvider.getAppPin(appPinView.getMvpActivity());
        try {
            AppPinProvider.writeEncryptedAppPin(appPinView.getMvpActivity(), cryptoObject, pin);
            // The preference is set only after writeEncryptedAppPin returns without throwing, so
            // Touch ID is never marked enabled without a stored encrypted PIN.
            EpofSharedPreferences.setAppPinTouchIdEnabled(true);
            appPinView.updateTouchIdStatus();

        } catch (Exception e) {
            // Any exception from the write or the view update lands here; the preference stays
            // unchanged.
            EpofLog.e(LOGGER, "Error while writing app pin to file", e);
            appPinView.showSetupErrorMessage(R.string.fingerprint_scan_error_title,
                                             R.string.fingerprint_scan_error_title);
        }
    }

    public void onDisclaimerAccepted() {
        // The acceptance is stored before the base presenter's storeEncryptedPin starts the
        // encryption flow.
        EpofSharedPreferences.setAppPinDisclaimerAccepted(true);
        storeEncryptedPin();
    }

    /**
     * A failed scan changes no state in this presenter.
     */
    @Override
    public void onScanFailed() {
    }
}
