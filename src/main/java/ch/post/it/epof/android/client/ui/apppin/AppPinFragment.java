/*
 * Runs the app PIN screen, forwarding each user action to AppPinPresenter while implementing
 * AppPinContract.View so the presenter can drive the UI back. AndroidAnnotations binds the views
 * and the presenter bean. onCreate attaches the presenter and restores its state, afterInject
 * wires the input listeners once views exist, and onResume/onPause report visibility to the
 * presenter. The temporary lock state from AppPinProvider is checked on keystrokes and keyboard
 * submits. Permanent lock and reset paths lead to a full data reset, and fingerprint dialogs are
 * found again through their class-name tags.
 */
package ch.post.it.epof.android.client.ui.apppin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.ui.apppin.base.TouchIdDisclaimerFragmentDialog;
import ch.post.it.epof.android.client.ui.apppin.base.TouchIdDisclaimerFragmentDialog_;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog_;
import ch.post.it.epof.android.client.ui.base.ProgressFragmentDialog_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.settings.securitysettings.SecuritySettingsFragment;
import ch.post.it.epof.android.client.ui.settings.securitysettings.SecuritySettingsFragment_;
import ch.post.it.epof.android.client.ui.settings.securitysettings.TouchIdScannerFragmentDialog;
import ch.post.it.epof.android.client.ui.settings.securitysettings.TouchIdScannerFragmentDialog_;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(resName = "fragment_app_pin")
@OptionsMenu(R.menu.fragment_app_pin)
public class AppPinFragment extends MvpBaseFragment<AppPinContract.Presenter> implements AppPinContract.View {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppPinFragment.class);

    /**
     * Tag of the progress dialog shown by startAppPinChange; handlePinStatusAfterChange finds the
     * dialog by this tag to dismiss it.
     */
    public static final String CHANGE_PIN_PROGRESS_DIALOG = "changePinProgressDialog";

    @ViewById (R.id.app_toolbar)
    Toolbar mToolbar;

    @ViewById (resName = "app_pin_input")
    TextView titleTV;

    @ViewById (resName = "app_pin_main_text")
    TextView mainContentTV;

    @ViewById (resName = "app_pin_content")
    EditText inPin;

    @ViewById (resName = "app_pin_text")
    TextView fieldNameTV;

    @ViewById (R.id.app_pin_forgot_text)
    Button resetPinButton;

    @ViewById (R.id.enableTouchId)
    Switch enableTouchId;

    /**
     * If true, then we're going to change the PIN, otherwise we just want input a correct PIN for using the app.
     */
    @FragmentArg
    boolean changePin;

    /**
     * Injected presenter bean; getPresenter returns it, so the base class's presenter calls and
     * the direct calls here reach the same object.
     */
    @Bean
    AppPinPresenter pinPresenter;

    /**
     * Starts false, so the home arrow stays hidden and back presses are swallowed until
     * setBackEnabled(true) is called.
     */
    private boolean backEnabled = false;

    /// Inits

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached to this view on every creation and only then given any saved
        // state, so restorePresenterState runs on an initialised presenter.
        getPresenter().initPresenter(this);
        if (savedInstanceState != null) {
            getPresenter().restorePresenterState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restorePresenterState in onCreate to carry presenter state across recreation.
        getPresenter().savePresenterState(outState);
    }

    @AfterViews
    void afterInject() {
        // Runs after the views are bound, so the presenter can safely call setViewContent and the
        // other view methods from here.
        pinPresenter.onInitView(this);

        // Keeps landscape keyboards from opening the full-screen extract editor over the layout.
        inPin.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        inPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // If you have more than 1 EditText you'll have to decide which one is calling this action
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT)
                    || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    // While temporarily locked, a keyboard submit only shows the lockout message;
                    // otherwise it takes the same path as the submit button.
                    if (AppPinProvider.chkIsLockPin() == AppPinProvider.PinStatus.TEMP_LOCKED) {
                        showMsg(R.string.alert_information_title, R.string.app_pin_login_fault_pin_3err);
                    } else {
                        confirmClick();
                    }

                    // Returning true consumes Done, Next and Enter so the default handling does
                    // not also act on them; other actions fall through.
                    return true;
                }
                return false;
            }
        });

        inPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //If the user is locked in we delete the front PIN string
                if (s != null) {
                    if (s.length() != 0) {
                        // Any character typed during a temporary lock is wiped at once;
                        // setText("") triggers this callback again with length 0, which the length
                        // check skips, so it does not repeat.
                        if (AppPinProvider.chkIsLockPin() == AppPinProvider.PinStatus.TEMP_LOCKED) {
                            inPin.setText("");
                            showMsg(R.string.alert_information_title, R.string.app_pin_login_fault_pin_3err);
                            return;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // Applies the current backEnabled value, false unless setBackEnabled already ran, to the
        // action bar.
        updateHomeAsUpEnabled();
    }

    @Override
    protected AppPinContract.Presenter getPresenter() {
        return pinPresenter;
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return ((AppCompatActivity) getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        pinPresenter.onResumeView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        pinPresenter.onPauseView();
    }

    @Override
    public void onDestroy() {
        // setAppPinComplited runs on every destruction, whether the PIN was accepted, the screen
        // was left or the activity is being recreated.
        AppPinProvider.setAppPinComplited();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled here and goes to the presenter; that arrow is shown only
        // while backEnabled is true.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        pinPresenter.onHomeClick();
        return true;
    }

    ///Method to update the menu icon (the arrow front or down)

    private void updateHomeAsUpEnabled() {
        ActionBar actionBar = getMvpActivity().getSupportActionBar();
        if (actionBar != null) {
            // getSupportActionBar returns null when the activity has no action bar, hence the
            // check.
            actionBar.setDisplayHomeAsUpEnabled(backEnabled);
        }
    }

    ///Button confirm listener

    @Click (R.id.app_pin_submit)
    void confirmClick() {
        // Sends the raw text, empty or not, with no checks in this class.
        pinPresenter.confirmPin(inPin.getText().toString());
    }

    ///Button reset

    @Click (R.id.app_pin_forgot_text)
    void pinReset() {
        pinPresenter.startResetPin();
        // The button is enabled again by the Cancel button of showResetMsg or by
        // setResetPinButtonEnabled, so a repeated tap cannot start a second reset meanwhile.
        resetPinButton.setEnabled(false);
    }

    ///Listener of the checkBox

    @CheckedChange (R.id.enableTouchId)
    public void enableTouchId(boolean isChecked) {
        // only toggle if the switch has the opposite status of the stored setting.
        if (isChecked != EpofSharedPreferences.getAppPinTouchIdEnabled()) {
            // updateTouchIdSwitch moves the switch to the stored value, so its callback lands here
            // with equal values and toggles nothing; refreshing the switch therefore cannot loop.
            pinPresenter.toggleTouchIdStatus();
        }
    }

    ///Configuration of the layout depending on the case

    public void setViewContent(Integer title, Integer content, int fieldName, boolean visible, boolean touchVisible) {

        // Numeric password input: a digit keyboard with the typed PIN masked.
        inPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        inPin.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may still keep it
        // hidden.
        imm.showSoftInput(inPin, InputMethodManager.SHOW_IMPLICIT);

        if (title != null) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        } else {
            // A missing title or message uses INVISIBLE and keeps its space in the layout, whereas
            // the reset button and switch below use GONE and collapse.
            titleTV.setVisibility(View.INVISIBLE);
        }

        if (content != null) {
            mainContentTV.setVisibility(View.VISIBLE);
            mainContentTV.setText(content);
        } else {
            mainContentTV.setVisibility(View.INVISIBLE);
        }

        if (visible) {
            resetPinButton.setVisibility(View.VISIBLE);
        } else {
            resetPinButton.setVisibility(View.GONE);
        }

        if (touchVisible) {
            enableTouchId.setVisibility(View.VISIBLE);
        } else {
            enableTouchId.setVisibility(View.GONE);
        }

        // fieldName is a plain int resource id, so the label is set on every call.
        fieldNameTV.setText(fieldName);
    }

    public void showMsg(int title, int message) {
        // This public form is cancelable and posts no event when OK is pressed.
        showMsg(title, message, true, null);
    }

    private void showMsg(int title, int message, boolean cancelable, final String onClickEventTag) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity());

        dialog.setTitle(title);

        dialog.setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface unUsed, int ii) {
                // With a tag, pressing OK posts a MessageDialogResponse carrying it on the app
                // event bus, so listeners can tell which dialog was confirmed; with null, OK just
                // closes the dialog.
                if (onClickEventTag != null) {
                    EpofApplication.getEventBus().post(new MessageFragmentDialog.MessageDialogResponse(onClickEventTag));
                }
            }
        }).setCancelable(cancelable);
        final AlertDialog alert = dialog.create();
        alert.show();
    }

    /* Caso di errori */

    @Override
    public void showPinInvalid(int resTitle, int resMessage) {
        // Clears the wrong entry before the error dialog, so the next attempt starts empty.
        inPin.setText("");
        showMsg(resTitle, resMessage);
    }

    @Override
    public void showPinPermanentlyLocked() {
        inPin.setText("");
        // Not cancelable, so the only way out is OK, which posts the "resetAll" event on the event
        // bus.
        showMsg(R.string.app_pin_invalid_pin, R.string.app_pin_login_fault_pin_9err, false, "resetAll");
    }

    @Override
    public void resetError() {
        // setError(null) removes both the error icon and its message from the PIN field.
        inPin.setError(null);
    }

    public void showResetMsg(int title, int message, int cancelMsg, int backMsg) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity());

        dialog.setTitle(title);

        // The positive button confirms the reset through doResetPin; the negative one re-enables
        // the reset button that pinReset disabled.
        dialog.setMessage(message).setPositiveButton(backMsg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                pinPresenter.doResetPin();
            }
        }).setNegativeButton(cancelMsg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                resetPinButton.setEnabled(true);
            }
        }).setCancelable(false);
        // Because the dialog is not cancelable, it closes only through one of its two buttons, so
        // a dismissal cannot leave the reset button disabled.
        final AlertDialog alert = dialog.create();
        alert.show();

    }

    /* Caso di corretto inserimento */

    @Override
    public void finishActivity() {
        // RESULT_OK with no data tells the activity that started this one for a result that the
        // PIN was entered correctly.
        getActivity().setResult(Activity.RESULT_OK, null);
        getActivity().finish();
    }

    @Override
    public void resetField() {
        inPin.setText("");
    }

    @Override
    public void wait4ResetAllData(String doneKey, int resId) {
        // Shows progress, then stops synchronisation and wipes the data through doReset.
        showProgressDialog(resId);
        doReset(doneKey);
    }

    @Override
    public void setBackEnabled(boolean flag) {
        // The options menu and home arrow follow the flag, and onBackPressed reads the same field.
        backEnabled = flag;
        setHasOptionsMenu(flag);
        updateHomeAsUpEnabled();
    }

    @Override
    public void startAppPinChange(AppCompatActivity activity, String oldAppPin, String newAppPin, int resId) {
        // The dialog is shown before the presenter starts the change, so it is on screen while the
        // change runs.
        ProgressFragmentDialog_.builder()
            .dialogContent(getString(resId))
            .build()
            .show(getFragmentManager(), CHANGE_PIN_PROGRESS_DIALOG);
        startAppPinChange(activity, oldAppPin, newAppPin);
    }

    void startAppPinChange(AppCompatActivity activity, String oldAppPin, String newAppPin) {
        pinPresenter.startAppPinChange(activity, oldAppPin, newAppPin);
    }

    public boolean onBackPressed() {
        // When back is disabled, the press is swallowed and nothing happens.
        if (backEnabled) {
            pinPresenter.onHomeClick();
        }
        // returns true to disable the default behaviour
        return true;
    }

    @Override
    public void handlePinStatusAfterChange(AppPinProvider.PinStatus pinStatus) {
        Fragment fragment = getFragmentManager().findFragmentByTag(CHANGE_PIN_PROGRESS_DIALOG);
        // If no dialog is found, the dismissal is skipped; the status reaches the presenter either
        // way.
        if (fragment != null) {
            ((DialogFragment) fragment).dismiss();
        }
        pinPresenter.handlePinStatusAfterChange(pinStatus);
    }

    public void doReset(String doneTag) {
        // Stopping synchronisation is best effort: any failure is logged as a warning and the data
        // reset still runs.
        try {
            SynchronizationService_ sync = SynchronizationService_.getInstance_(getActivity());
            sync.stopAllSynchronizations();
        } catch (Exception e) {
            EpofLog.w(LOGGER, "Error on try to stop SynchronizationService_ (proceed in any case remove DB) : ", e);
        }
        doContinueReset(doneTag);
    }

    public void doContinueReset(String doneTag) {
        pinPresenter.resetAllData();
    }

    public void dismissTouchIdScannerDialog() {
        EpofLog.d(LOGGER, " --> dismissTouchIdScannerDialog() " + TouchIdScannerFragmentDialog.class.getSimpleName());

        // Uses the class-name tag that showScanDialog gives the scanner dialog; if none is found,
        // only a warning is logged.
        DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag(TouchIdScannerFragmentDialog.class.getSimpleName());

        if (fragment != null) {
            fragment.dismiss();
        } else {
            EpofLog.w(LOGGER, " NOT possible dismissTouchIdScannerDialog(), not found "
                + TouchIdScannerFragmentDialog.class.getSimpleName());
        }
    }

    public void showScanFailedDialog() {
        MessageFragmentDialog messageFragmentDialog = MessageFragmentDialog_.builder()
            .dialogContent(getString(R.string.fingerprint_scan_error_not_recognized))
            .dialogTitle(getString(R.string.fingerprint_scan_error_title))
            .positiveButton(R.string.ok)
            .build();
        // Not cancelable, so the user must press OK; showHelpDialog uses the same "tryAgain" tag.
        messageFragmentDialog.setCancelable(false);
        messageFragmentDialog.show(getFragmentManager(), "tryAgain");
    }

    public void showHelpDialog(CharSequence touchIdHelp) {
        MessageFragmentDialog messageFragmentDialog = MessageFragmentDialog_.builder()
            .dialogContent(getString(R.string.fingerprint_scan_user_help, touchIdHelp))
            .dialogTitle(getString(R.string.fingerprint_scan_error_title))
            .positiveButton(R.string.ok)
            .build();

        messageFragmentDialog.setCancelable(false);
        messageFragmentDialog.show(getFragmentManager(), "tryAgain");
    }

    public void showScanDialog() {
        EpofLog.d(LOGGER, " --> showScanDialog() " + TouchIdScannerFragmentDialog.class.getSimpleName());

        TouchIdScannerFragmentDialog scannerFragmentDialog = TouchIdScannerFragmentDialog_
            .builder()
            .is4ReadPin(EpofSharedPreferences.getAppPinTouchIdEnabled())
            .build();

        scannerFragmentDialog.show(getFragmentManager(), TouchIdScannerFragmentDialog.class.getSimpleName());
    }

    /**
     * Updates the switch of the security settings screen if it is shown, otherwise the own one.
     */
    @Override
    public void updateTouchIdStatus() {
        Fragment fragment = getFragmentManager().findFragmentByTag(SecuritySettingsFragment.class.getSimpleName());
        // Only an instance of the AndroidAnnotations subclass SecuritySettingsFragment_ is
        // updated; any other fragment under the tag, or none, falls back to this screen's switch.
        if (fragment instanceof SecuritySettingsFragment_) {
            ((SecuritySettingsFragment_) fragment).updateTouchIdSwitch();
        } else {
            updateTouchIdSwitch();
        }
    }

    @Override
    public void updateTouchIdSwitch() {
        // Reflects the stored preference; see enableTouchId for why this does not trigger another
        // toggle.
        enableTouchId.setChecked(EpofSharedPreferences.getAppPinTouchIdEnabled());
    }

    /**
     * @param flag true = enabled
     */
    @Override
    public void setResetPinButtonEnabled(boolean flag) {
        resetPinButton.setEnabled(flag);
    }

    @Override
    public void showDisclaimerDialog() {
        TouchIdDisclaimerFragmentDialog dialog = TouchIdDisclaimerFragmentDialog_.builder().build();
        dialog.show(getFragmentManager(), TouchIdDisclaimerFragmentDialog.class.getSimpleName());
    }

    @Override
    public void showSetupErrorMessage(String message, String title) {
        MessageFragmentDialog dialog = MessageFragmentDialog_.builder()
            .dialogTitle(title)
            .dialogContent(message)
            .positiveButton(R.string.ok)
            .build();
        // Title and message here are plain strings, unlike the resource ids used by showMsg.
        dialog.show(getFragmentManager(), MessageFragmentDialog.class.getSimpleName());
    }

}
