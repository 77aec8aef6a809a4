/*
 * Shows the settings menu, sets badges and entry visibility from app state, and forwards clicks to
 * the host through SettingsCallbacks. SettingsFragment_ assigns the beans and views and calls
 * afterViews once they are bound. onResume refreshes the account-termination icon and the
 * recommended-sender count and registers on the event bus; onPause unregisters it. Data export,
 * information and ePost pay show a toast when offline. ePost pay and digital-sender management
 * need a letter-verified address; without one, a confirmation-code dialog opens with this fragment
 * as its target. On confirmation the fragment prepares verification, shows a progress dialog and
 * runs the startup user-status task. onEvent then receives the task result, closes the dialog and
 * stores the verified flag.
 */
package ch.post.it.epof.android.client.ui.settings;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask_;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.itemlist.ConfirmationCodeFragmentDialog;
import ch.post.it.epof.android.client.ui.startup.AppStartUpPresenter;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings Fragment
 */

public class SettingsFragment extends BaseFragment implements ConfirmationCodeFragmentDialog.ConfirmationCodeDialogListener {

    /**
     * Tag shared by showProgressDialog and dismissDialogByTag, so the progress dialog can be found
     * again when the result arrives.
     */
    private static final String UPDATE_PROGRESS_DIALOG = "UPDATE_PROGRESS_DIALOG";
    private final static Logger LOGGER = LoggerFactory.getLogger(SettingsFragment.class);

    /**
     * Non-null only between onAttachToContext and onDetach; the click handlers call through it
     * without a null check.
     */
    private SettingsCallbacks mSettingsCallbacks;

    // Beans and views below are injected by SettingsFragment_
    EpofDeviceInfo deviceInfo;

    /**
     * These view fields are null before onViewChanged and after onDestroyView in
     * SettingsFragment_.
     */
    View buttonEpostPay;
    ImageView accountTerminationInfoIcon;
    View buttonManageMyDigitalSenders;
    TextView senderRecommendedNumberLabel;

    UserSessionManager mUserSessionManager;


    /**
     * Interface for the callbacks associated with {@link SettingsFragment}
     */
    public interface SettingsCallbacks {
        void onOpenGeneralSettings();
        void onOpenTagManagement();
        void onOpenEPostApy();
        void onOpenSecuritySettings();
        void onOpenManageDigitalSenders();
        void onOpenDataExport();
        void onOpenInformation();
    }

    void afterViews() {
        // The ePost pay entry is shown only when the app-wide e-payment feature switch is on.
        buttonEpostPay.setVisibility(EpofApplication.isEnableEPaymentFeatures() ? View.VISIBLE : View.GONE);
        showAccountTerminationIcon();
        showSenderRecommendedBadgeCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Since registration happens in onResume and removal in onPause, onEvent is wired up only
        // while the fragment is resumed.
        EpofApplication.getEventBus().register(this);
        showAccountTerminationIcon();
        showSenderRecommendedBadgeCount();
    }

    @Override
    public void onPause() {
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        try {
            // The host context must implement SettingsCallbacks; a failed cast is rethrown with
            // the context's name in the message.
            mSettingsCallbacks = (SettingsCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SettingsCallbacks");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSettingsCallbacks = null;
    }

    void dataExportClickHandler() {
        // Each network-gated handler checks connectivity at click time and shows a short
        // info_network_unavailable toast instead of navigating.
        if (deviceInfo.isNetworkAvailable()) {
            mSettingsCallbacks.onOpenDataExport();
        } else {
            Toast.makeText(getActivity(), R.string.info_network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    void informationClickHandler() {
        if (deviceInfo.isNetworkAvailable()) {
            mSettingsCallbacks.onOpenInformation();
        } else {
            Toast.makeText(getActivity(), R.string.info_network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    void generalSettingsClickHandler() {
        mSettingsCallbacks.onOpenGeneralSettings();
    }

    void openEPostPay() {
        if (deviceInfo.isNetworkAvailable()) {
            // The network check comes first, so an offline user sees the toast even when the
            // address is already verified.
            if (EpofSharedPreferences.isLetterVerifiedAddress().getFields()) {
                mSettingsCallbacks.onOpenEPostApy();
            } else {
                openConfirmationCodeFragmentDialog();
            }
        } else {
            Toast.makeText(getActivity(), R.string.info_network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    void tagManagementClickHandler() {
        mSettingsCallbacks.onOpenTagManagement();
    }

    void securitySettingsClickHandler() {
        mSettingsCallbacks.onOpenSecuritySettings();
    }


    void manageDigitalSendersClickHandler() {
        // Unlike openEPostPay, this path has no network check and depends only on the stored
        // verified flag.
        if (EpofSharedPreferences.isLetterVerifiedAddress().getFields()) {
            mSettingsCallbacks.onOpenManageDigitalSenders();
        } else {
            openConfirmationCodeFragmentDialog();
        }
    }

    @Override
    public void onConfirmationCodeConfirmed() {
        try {
            // Any exception from these three steps is logged at debug level and swallowed, so the
            // confirmation callback never throws.
            mUserSessionManager.prepareToVerifyAddress(getActivity());
            showProgressDialog(getString(R.string.updating), UPDATE_PROGRESS_DIALOG);
            StartUpServicesTask_.getInstance_(getContext()).executeOnExecutor(AppStartUpPresenter.STARTUP_EXECUTOR,
                    new StartUpServicesTask.StartUpUserStatusServiceParameters());
        } catch (Exception e) {
            EpofLog.d(LOGGER, "Error on try to call logout", e);
        }
    }

    @Override public void onConfirmationCodeDeclined() {
        // do nothing
    }

    private void openConfirmationCodeFragmentDialog() {
        ConfirmationCodeFragmentDialog confirmationCodeFragmentDialog = ConfirmationCodeFragmentDialog.newInstance();

        // Making this fragment the target lets the dialog report back through
        // onConfirmationCodeConfirmed or onConfirmationCodeDeclined; nothing here reads the
        // request code -2.
        confirmationCodeFragmentDialog.setTargetFragment(this, -2);
        confirmationCodeFragmentDialog.show(getFragmentManager(), ConfirmationCodeFragmentDialog.class.getSimpleName());
    }

    public void onEvent(StartUpServicesTask.StartUpUserStatusTaskResult startUpUserStatusServiceCallResult) {
        // The dialog is closed for every result; the verified flag changes only when the call
        // succeeded and returned a non-null result.
        dismissDialogByTag(UPDATE_PROGRESS_DIALOG);
        if (startUpUserStatusServiceCallResult.isSucceeded() && startUpUserStatusServiceCallResult.getResult() != null) {
            EpofSharedPreferences.setLetterVerifiedAddress(startUpUserStatusServiceCallResult.getResult().getIsLetterVerified());
        }
    }

    protected void showAccountTerminationIcon() {
        // A null termination date hides the icon; any non-null date shows it.
        if (EpofApplication.getAccountTerminationDate() != null) {
            accountTerminationInfoIcon.setVisibility(View.VISIBLE);
        } else {
            accountTerminationInfoIcon.setVisibility(View.GONE);
        }
    }

    protected void showSenderRecommendedBadgeCount() {
        // Only a count above zero shows the label: for example, a counter of 3 shows "3", and 0 or
        // a negative value hides it.
        if (EpofSharedPreferences.getSenderRecommendedAddedCounter() > 0) {
            senderRecommendedNumberLabel.setVisibility(View.VISIBLE);
            senderRecommendedNumberLabel.setText(Integer.toString(EpofSharedPreferences.getSenderRecommendedAddedCounter()));
        } else {
            senderRecommendedNumberLabel.setVisibility(View.GONE);
        }
    }
}
