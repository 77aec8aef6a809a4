/*
 * Runs the registration screen as the view half of an MVP pair. onCreate binds the presenter and
 * restores its saved state, and afterViews sets the initial widget state once the subclass has
 * bound the views. Click and check handlers pass user actions on to the presenter. The confirm
 * button stays enabled only while the required checkboxes are checked, and the fingerprint switch
 * mirrors the stored preference. Presenter callbacks come back through the contract methods, which
 * show error, help, disclaimer and scanner dialogs on the fragment manager.
 */
package ch.post.it.epof.android.client.ui.registration;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.ui.apppin.base.TouchIdDisclaimerFragmentDialog;
import ch.post.it.epof.android.client.ui.apppin.base.TouchIdDisclaimerFragmentDialog_;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.settings.securitysettings.TouchIdScannerFragmentDialog;
import ch.post.it.epof.android.client.ui.settings.securitysettings.TouchIdScannerFragmentDialog_;
import ch.post.it.epof.android.client.ui.utils.StringUtils;

/**
 * Registration of a user the server does not know yet: the user opens and accepts the terms and
 * conditions (and the upcoming ones, when announced), may switch on the fingerprint unlock, then
 * confirms or aborts.
 */
public class EpofRegistrationFragment extends MvpBaseFragment<EpofRegistrationContract.Presenter>
        implements EpofRegistrationContract.View {

    /**
     * Assigned by the generated subclass before super.onCreate runs, so onCreate and every handler
     * here can call it at once.
     */
    protected EpofRegistrationPresenter mPresenter;

    /**
     * Widget references bound in the generated subclass's onViewChanged and set back to null in
     * its onDestroyView.
     */
    protected CheckBox mAgreementsCheckBox;
    protected TextView mAgreementsLink;
    protected CheckBox mUpcomingAgreementsCheckBox;
    protected TextView mUpcomingAgreementsLink;
    protected Switch mEnableTouchId;
    protected Button mConfirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is bound to this view first; restorePresenterState runs only when the
        // fragment is recreated with a saved bundle.
        mPresenter.initPresenter(this);
        if (savedInstanceState != null) {
            mPresenter.restorePresenterState(savedInstanceState);
        }
    }

    /**
     * updateTouchIdSwitch fires the switch listener, which enableTouchId ignores because the value
     * already matches the preference; updateConfirmButton then reflects the visibility just chosen
     * for the upcoming checkbox.
     */
    void afterViews() {
        enableUpcomingTermsAndConditionsIfNecessary();
        updateTouchIdSwitch();
        updateConfirmButton();
    }

    void agreementsLinkClicked() {
        mPresenter.downloadAgreements();
    }

    void upcomingAgreementsLinkClicked() {
        mPresenter.downloadUpcomingAgreements();
    }

    /**
     * Both agreement checkboxes share this handler, so ticking or unticking either one
     * re-evaluates the confirm button.
     */
    void agreementsChecked() {
        updateConfirmButton();
    }

    void enableTouchId(boolean isChecked) {
        // updateTouchIdSwitch sets the switch too; only a change by the user toggles the setting.
        if (isChecked != EpofSharedPreferences.getAppPinTouchIdEnabled()) {
            mPresenter.toggleTouchIdStatus();
        }
    }

    void confirmClicked() {
        // Passes false for isAppUpgraded; this screen never reports an upgrade.
        mPresenter.confirmRegistration(false);
    }

    void abortClicked() {
        // The presenter is told first, then the hosting activity is finished, so the screen closes
        // whatever the presenter does.
        mPresenter.abortRegistration();
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled exactly like the abort button, then true is returned.
        abortClicked();
        return true;
    }

    private void updateConfirmButton() {
        // Example: with the main box checked and the upcoming box visible but unchecked, the
        // result is true && (false || false), so the button is disabled; with the upcoming box
        // GONE, the main box alone decides.
        boolean upcomingShown = mUpcomingAgreementsCheckBox.getVisibility() == View.VISIBLE;
        mConfirmButton.setEnabled(mAgreementsCheckBox.isChecked()
                && (!upcomingShown || mUpcomingAgreementsCheckBox.isChecked()));
    }

    private void updateTouchIdSwitch() {
        mEnableTouchId.setChecked(EpofSharedPreferences.getAppPinTouchIdEnabled());
    }

    @Override
    protected EpofRegistrationContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void enableUpcomingTermsAndConditionsIfNecessary() {
        // Views are null before onViewChanged binds them and after onDestroyView clears them, so a
        // presenter callback at those times does nothing.
        if (mUpcomingAgreementsCheckBox == null) {
            return;
        }
        int visibility = mPresenter.isUpcomingTermsAndConditionsAvailable() ? View.VISIBLE : View.GONE;
        mUpcomingAgreementsCheckBox.setVisibility(visibility);
        mUpcomingAgreementsLink.setVisibility(visibility);
        // The link text is set even when the views are hidden, so it is already in place if they
        // become visible later.
        mUpcomingAgreementsLink.setText(StringUtils.getSpannedFromString(mPresenter.getUpcomingTermsAndConditionsHtmlText()));
        updateConfirmButton();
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
        // Resolves both resource ids to text in the fragment's context and delegates to the String
        // overload.
        showSetupErrorMessage(getString(message), getString(title));
    }

    @Override
    public void dismissTouchIdScannerDialog() {
        // Uses the same tag that showScanDialog shows the scanner under, so the two must stay in
        // step.
        dismissDialogByTag(TouchIdScannerFragmentDialog.class.getSimpleName());
    }

    @Override
    public void showDisclaimerDialog() {
        TouchIdDisclaimerFragmentDialog_.builder().build()
                .show(getFragmentManager(), TouchIdDisclaimerFragmentDialog.class.getSimpleName());
    }

    @Override
    public void updateTouchIdStatus() {
        updateTouchIdSwitch();
    }

    @Override
    public void showHelpDialog(CharSequence helpMessage) {
        MessageFragmentDialog dialog = MessageFragmentDialog_.builder()
                .dialogContent(getString(R.string.fingerprint_scan_user_help, helpMessage))
                .dialogTitle(getString(R.string.fingerprint_scan_error_title))
                .positiveButton(R.string.ok)
                .build();
        // Not cancellable, so the user has to press OK; it shares the tag tryAgain with the scan
        // failure dialog below.
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "tryAgain");
    }

    @Override
    public void showScanFailedDialog() {
        MessageFragmentDialog dialog = MessageFragmentDialog_.builder()
                .dialogContent(getString(R.string.fingerprint_scan_error_not_recognized))
                .dialogTitle(getString(R.string.fingerprint_scan_error_title))
                .positiveButton(R.string.ok)
                .build();
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "tryAgain");
    }

    @Override
    public void showScanDialog() {
        // The scanner dialog is told whether fingerprint unlock is already on, read from the
        // stored preference when the dialog is shown.
        TouchIdScannerFragmentDialog_.builder()
                .is4ReadPin(EpofSharedPreferences.getAppPinTouchIdEnabled())
                .build()
                .show(getFragmentManager(), TouchIdScannerFragmentDialog.class.getSimpleName());
    }
}
