/*
 * Security settings screen. It offers four actions: revoking login data through a confirmation
 * dialog that opens a web page, choosing the PIN request period, changing the PIN, and switching
 * Touch ID. In onCreate the presenter receives this view and, on recreation, its saved state; it
 * saves that state again in onSaveInstanceState. The Touch ID switch mirrors
 * EpofSharedPreferences, and a user change reaches the presenter only when it differs from the
 * stored value. The View callbacks show the scan, help, failure and disclaimer dialogs or refresh
 * the switch, which is also re-read after a successful PIN change.
 */
package ch.post.it.epof.android.client.ui.settings.securitysettings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Switch;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.ui.apppin.AppPinActivity_;
import ch.post.it.epof.android.client.ui.apppin.base.TouchIdDisclaimerFragmentDialog;
import ch.post.it.epof.android.client.ui.apppin.base.TouchIdDisclaimerFragmentDialog_;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecuritySettingsFragment extends MvpBaseFragment<SecuritySettingsContract.Presenter> implements SecuritySettingsContract.View {

    public static final String TRY_AGAIN_TAG = "tryAgain";
    private static final Logger LOGGER = LoggerFactory.getLogger(SecuritySettingsFragment.class);
    /**
     * Set from a string resource by the subclass before onCreate runs; it becomes the lang query
     * value of the revoke address.
     */
    String portalLanguageParameter;
    /**
     * Bound and cleared by the subclass along with the view, so it is null whenever no view
     * exists.
     */
    Switch enableTouchId;
    /**
     * Assigned by the subclass before super.onCreate, so getPresenter() is already non-null when
     * onCreate below uses it.
     */
    protected SecuritySettingsPresenter mPresenter;
    /**
     * Marks the PIN-change launch so onActivityResult can recognise its result.
     */
    public static final int CHANGE_PIN_VIEW_REQUEST_CODE = 61;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives this view first; saved state is restored only on recreation, when
        // savedInstanceState is non-null.
        getPresenter().initPresenter(this);
        if (savedInstanceState != null) {
            getPresenter().restorePresenterState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getPresenter().savePresenterState(outState);
    }

    /**
     * Called by the subclass once views are bound, so the switch starts from the stored Touch ID
     * setting.
     */
    void afterViews() {
        updateTouchIdSwitch();
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    protected SecuritySettingsContract.Presenter getPresenter() {
        return mPresenter;
    }

    void deleteLoginData() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // autoDismiss(false) keeps the dialog open after a button press, which is why each
        // callback below dismisses it itself.
        builder.title(getString(R.string.settings_security_oauth_token_reset_title)).content(getString(R.string.settings_security_oauth_token_reset_ctx))
                .negativeColorRes(R.color.colorAccent).positiveColorRes(R.color.colorAccent).positiveText(R.string.settings_security_oauth_token_reset_OK)
                .negativeText(R.string.settings_security_oauth_token_reset_cancel).widgetColorRes(R.color.darkGray).autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The %s is replaced by portalLanguageParameter. The page opens in
                        // whichever app handles ACTION_VIEW, and startActivity throws
                        // ActivityNotFoundException if none does.
                        String url = String.format(
                                "https://api.portal.example/refreshtoken/revoke?lang=%s",
                                portalLanguageParameter);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                });
        builder.build().show();
    }

    void changePeriod() {
        // Started without a result; the period screen finishes itself once a period is picked.
        SecuritySettingsPeriodActivity_.intent(getActivity()).start();
    }

    void changePinCode() {
        // Launched from this fragment so the result returns to onActivityResult here under
        // CHANGE_PIN_VIEW_REQUEST_CODE.
        AppPinActivity_.intent(this)
                .changePin(true)
                .startForResult(CHANGE_PIN_VIEW_REQUEST_CODE);
    }

    public void enableTouchId(boolean touchIdEnabled) {
        // Only a value that differs from the stored one reaches the presenter. This also absorbs
        // the callback from updateTouchIdSwitch: with the flag stored as true, setChecked(true)
        // delivers true, which equals the stored value, so nothing toggles.
        if (touchIdEnabled != EpofSharedPreferences.getAppPinTouchIdEnabled()) {
            getPresenter().toggleTouchIdStatus();
        }
    }


    public void updateTouchIdSwitch() {
        // Call only while the view exists, because the subclass clears enableTouchId in
        // onDestroyView.
        enableTouchId.setChecked(EpofSharedPreferences.getAppPinTouchIdEnabled());
    }

    @Override
    public void showDisclaimerDialog() {
        // The class-name tag lets the dialog be found in the fragment manager.
        TouchIdDisclaimerFragmentDialog_.builder()
                .build()
                .show(getFragmentManager(), TouchIdDisclaimerFragmentDialog.class.getSimpleName());
    }


    @Override
    public void showSetupErrorMessage(String message, String title) {
        MessageFragmentDialog_.builder()
                .dialogTitle(title)
                .dialogContent(message)
                .positiveButton(R.string.ok)
                .build()
                .show(getFragmentManager(), MessageFragmentDialog.class.getSimpleName());
    }

    @Override
    public void showSetupErrorMessage(@StringRes int message, @StringRes int title) {
        // Needs an attached activity, since getActivity() is used to resolve both resource ids.
        showSetupErrorMessage(getActivity().getString(message), getActivity().getString(title));
    }

    /**
     * Dismiss the Touch ID scanner dialog
     */
    @Override
    public void dismissTouchIdScannerDialog() {
        // Uses the same class-name tag as showScanDialog; if no scanner is showing, nothing
        // happens.
        DialogFragment scannerDialog = (DialogFragment) getFragmentManager().findFragmentByTag(
                TouchIdScannerFragmentDialog.class.getSimpleName());
        if (scannerDialog != null) {
            scannerDialog.dismiss();
        }
    }

    /**
     * Displays an error message dialog, due after a failure of fingerprint detection
     */
    @Override
    public void showHelpDialog(CharSequence userHelp) {
        MessageFragmentDialog retryMessageDialog = MessageFragmentDialog_.builder()
                .dialogContent(getString(R.string.fingerprint_scan_user_help, userHelp))
                .dialogTitle(getString(R.string.fingerprint_scan_error_title))
                .positiveButton(R.string.ok)
                .build();
        // The help and failure dialogs share TRY_AGAIN_TAG.
        retryMessageDialog.show(getFragmentManager(), TRY_AGAIN_TAG);
    }

    @Override
    public void showScanFailedDialog() {
        MessageFragmentDialog retryMessageDialog = MessageFragmentDialog_.builder()
                .dialogContent(getString(R.string.fingerprint_scan_error_not_recognized))
                .dialogTitle(getString(R.string.fingerprint_scan_error_title))
                .positiveButton(R.string.ok)
                .build();
        retryMessageDialog.show(getFragmentManager(), TRY_AGAIN_TAG);
    }

    @Override
    public void showScanDialog() {
        TouchIdScannerFragmentDialog_.builder()
                .build()
                .show(getFragmentManager(), TouchIdScannerFragmentDialog.class.getSimpleName());
    }

    @Override
    public void updateTouchIdStatus() {
        updateTouchIdSwitch();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the PIN-change request is handled: on RESULT_OK the switch is re-read from
        // preferences, and any other result or request code is ignored.
        switch (requestCode) {
            case CHANGE_PIN_VIEW_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    updateTouchIdSwitch();
                }
                break;
            default:
                break;
        }

    }
}
