/*
 * Drives the registration screen: on the first resume it fetches the validity date of upcoming
 * terms and conditions, lets the user download the current or upcoming terms behind a horizontal
 * progress dialog, and on confirmation runs a startup task that registers the user. Results arrive
 * through the onEvent methods, one per event type, which update the view, close the dialog tagged
 * REGISTRATION_PROGRESS_DIALOG or finish the activity. It also handles the inherited fingerprint
 * flow: a successful scan stores the app pin encrypted with the returned crypto object, and an
 * accepted disclaimer is recorded before storeEncryptedPin is called.
 */
package ch.post.it.epof.android.client.ui.registration;

import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.process.ProgressListener;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask_;
import ch.post.it.epof.android.client.tasks.termsandconditions.GetUpcomingTermsAndConditionsValidityDateResult;
import ch.post.it.epof.android.client.tasks.termsandconditions.GetUpcomingTermsAndConditionsValidityDateTask;
import ch.post.it.epof.android.client.tasks.termsandconditions.GetUpcomingTermsAndConditionsValidityDateTask_;
import ch.post.it.epof.android.client.ui.apppin.base.BaseFingerPrintPresenter;
import ch.post.it.epof.android.client.ui.apppin.base.TouchIdDisclaimerFragmentDialog;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog;
import ch.post.it.epof.android.client.ui.settings.securitysettings.TouchIdScannerFragmentDialog;
import ch.post.it.epof.android.client.ui.startup.AppStartUpPresenter;
import ch.post.it.epof.android.client.ui.startup.AppStartUpPresenter_;
import ch.post.it.epof.android.client.ui.termsandconditions.GTCActivity_;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.util.Date;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presenter for the registration screen.
 */
@EBean
public class EpofRegistrationPresenter extends BaseFingerPrintPresenter<EpofRegistrationContract.View> implements EpofRegistrationContract.Presenter, ProgressListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(EpofRegistrationPresenter.class);
    /**
     * Tag shared by showProgressDialog in confirmRegistration and dismissDialogByTag in the
     * registration result handler, so both refer to the same dialog.
     */
    public static final String REGISTRATION_PROGRESS_DIALOG = "REGISTRATION_PROGRESS_DIALOG";

    @Bean
    protected AttachmentService mAttachmentService;

    @RootContext
    protected Context mContext;

    /**
     * Only the latest fetch is kept; starting a new one cancels and drops the old one.
     */
    protected GetUpcomingTermsAndConditionsValidityDateTask mGetUpcomingTermsAndConditionsValidityDateTask;

    /**
     * Kept across confirmations so that a running registration is replaced only when
     * canBeRestarted allows it.
     */
    protected StartUpServicesTask mStartUpServicesTask;

    /**
     * Limits the terms date fetch to the first resume of this presenter instance.
     */
    private boolean mFirstResume = true;

    /**
     * Null until the first download; the progress callbacks skip their work while it is null.
     */
    protected ProgressDialog mProgressDialog;

    /**
     * Handle returned by the latest download; each download overwrites it.
     */
    private StoppableOperation mStopOp;

    /**
     * When set, confirmRegistration runs this task instead of creating the real one.
     */
    protected BaseTaskInterface<StartUpServicesTask.StartUpServicesParameters, Void, StartUpServicesTask.StartUpServicesResults> mMockedStartUpServicesTask;

    /**
     * Null means no upcoming terms are known; it is set only by a successful fetch.
     */
    private Date mUpcomingTermsAndConditionsValidityDate;

    @Override
    public void resume() {
        super.resume();

        if (mFirstResume) {
            execGetUpcomingTermsAndConditionsValidityDateTask();
        }
        // Cleared after the check, so later resumes never fetch again.
        mFirstResume = false;
    }

    @Override
    public void initPresenter(EpofRegistrationContract.View view) {
        super.initPresenter(view);
    }

    @Override
    public void onSuccess(Object result) {
        // The scan result must be a FingerprintManager.CryptoObject; any other type throws
        // ClassCastException here, before the try block.
        FingerprintManager.CryptoObject crypto = (FingerprintManager.CryptoObject) result;
        status.isOnScan = false;
        String appPin = AppPinProvider.getAppPin(appPinView.getMvpActivity());
        try {
            // The plain pin read above is written back encrypted; the enabled flag and the view
            // update run only if this write does not throw.
            AppPinProvider.writeEncryptedAppPin(appPinView.getMvpActivity(), crypto, appPin);
            EpofSharedPreferences.setAppPinTouchIdEnabled(true);
            appPinView.updateTouchIdStatus();
        } catch (Exception e) { //NOSONAR
            EpofLog.e(LOGGER, "Error while writing app pin to file", e);
            appPinView.showSetupErrorMessage(R.string.fingerprint_scan_error_title,
                    R.string.fingerprint_scan_error_title);

        }
    }

    @Override
    public void onScanFailed() {
        //No counter here
    }


    private void execGetUpcomingTermsAndConditionsValidityDateTask() {
        if (mGetUpcomingTermsAndConditionsValidityDateTask != null) {
            // cancel(true) asks the earlier fetch to stop, possibly interrupting it, before it is
            // replaced.
            mGetUpcomingTermsAndConditionsValidityDateTask.cancel(true);
            mGetUpcomingTermsAndConditionsValidityDateTask = null;
        }
        mGetUpcomingTermsAndConditionsValidityDateTask = GetUpcomingTermsAndConditionsValidityDateTask_.getInstance_(mContext);
        mGetUpcomingTermsAndConditionsValidityDateTask.execute();
    }


    public void onEvent(final GetUpcomingTermsAndConditionsValidityDateResult event) {
        // A failed result is ignored, leaving the date null so
        // isUpcomingTermsAndConditionsAvailable keeps returning false.
        if (event.isSucceeded()) {
            mUpcomingTermsAndConditionsValidityDate = event.getResult();
            getView().enableUpcomingTermsAndConditionsIfNecessary();
        }
    }

    @Override
    public void abortRegistration() {
        // Leaves registration by logging out and returning to the login state.
        AppStartUpPresenter_.getInstance_(appPinView.getMvpActivity())
                .logoutAndResetStateToLogin(true);
    }

    @Override
    public synchronized void confirmRegistration(boolean isAppUpgraded) {
        // The dialog is shown before any branch, including the one where a running task cannot be
        // restarted and nothing new starts; it is closed by the StartUpRegisterUserTaskResult
        // handler.
        appPinView.showProgressDialog(mContext.getString(R.string.epof_registration_progress_dialog), REGISTRATION_PROGRESS_DIALOG);
        if (mMockedStartUpServicesTask != null) {
            mMockedStartUpServicesTask.execute(new StartUpServicesTask.StartUpRegisterUserServiceParameters(isAppUpgraded));
        } else {
            // Three cases: no task yet, so create one and run it on STARTUP_EXECUTOR; a
            // restartable task, which is cancelled without interrupting and replaced; otherwise
            // the running task is left as it is.
            if (mStartUpServicesTask == null) {
                mStartUpServicesTask = StartUpServicesTask_.getInstance_(appPinView.getMvpActivity());
                mStartUpServicesTask.executeOnExecutor(AppStartUpPresenter.STARTUP_EXECUTOR, new StartUpServicesTask.StartUpRegisterUserServiceParameters(isAppUpgraded));
            } else if (mStartUpServicesTask.canBeRestarted()) {
                mStartUpServicesTask.cancel(false);
                mStartUpServicesTask = StartUpServicesTask_.getInstance_(appPinView.getMvpActivity());
                mStartUpServicesTask.executeOnExecutor(AppStartUpPresenter.STARTUP_EXECUTOR, new StartUpServicesTask.StartUpRegisterUserServiceParameters(isAppUpgraded));
            }
        }
    }

    @Override
    public boolean isUpcomingTermsAndConditionsAvailable() {
        return mUpcomingTermsAndConditionsValidityDate != null;
    }

    public void onEvent(TouchIdDisclaimerFragmentDialog.TouchIdDisclaimerAccepted event) {
        onDisclaimerAccepted();
    }

    public void onEvent(final TouchIdScannerFragmentDialog.TouchIdScanCancelled event) {
        onScanCancelled();
    }

    public void onEvent(MessageFragmentDialog.MessageDialogResponse event) {
        String msgTag = event.getMsgTag();
        // Only the "tryAgain" tag triggers another attempt; responses to other dialogs are
        // ignored.
        switch (msgTag) {
            case "tryAgain":
                performAnotherAttempt(true);
                break;
            default:
                //do nothing
                break;
        }
    }

    /**
     * new user service data result event, was called from {@link StartUpServicesTask}
     */
    public void onEvent(final StartUpServicesTask.StartUpRegisterUserTaskResult result) {
        // Dismissed before branching, so both success and failure close the registration dialog.
        appPinView.dismissDialogByTag(REGISTRATION_PROGRESS_DIALOG);
        if (result.isSucceeded()) {
            // Success ends the registration screen; failure keeps it open with a server error
            // alert.
            appPinView.getMvpActivity().finish();
        } else {
            appPinView.showAlert(
                    appPinView.getMvpActivity().getString(R.string.server_problem_title),
                    appPinView.getMvpActivity().getString(R.string.server_problem_generic_error));
        }
    }

    public void onDisclaimerAccepted() {
        // The disclaimer flag is saved before the pin is stored.
        EpofSharedPreferences.setAppPinDisclaimerAccepted(true);
        storeEncryptedPin();
    }

    /**
     * Sets a mocked startup service task to bypass AndroidAnnotations and enable unit testing
     * This method should be used ONLY in unit tests
     */
    public void setMockedStartUpServicesTask(BaseTaskInterface<StartUpServicesTask.StartUpServicesParameters, Void, StartUpServicesTask.StartUpServicesResults> mockTask) {
        mMockedStartUpServicesTask = mockTask;
    }

    public String getUpcomingTermsAndConditionsHtmlText() {
        // Without a date the label resource is used with no format argument; with one it is
        // formatted with the numerically formatted date.
        String textUpcomingAgreements = mContext.getString(R.string.epof_registration_upcoming_agb_checkbox_text_label);

        if (mUpcomingTermsAndConditionsValidityDate != null) {
            String upcomingDate = DateFormatter.getNumericFormattedDate(mUpcomingTermsAndConditionsValidityDate);
            textUpcomingAgreements = mContext.getString(R.string.epof_registration_upcoming_agb_checkbox_text_label, upcomingDate);
        }
        return textUpcomingAgreements;
    }

    @Override
    public void downloadAgreements() {
        OAuthCallback<File> callback = new OAuthCallback<File>() {
            @Override
            public void onSuccess(OAuthResponse<File> response) {
                onProgressEnd();
                // The file path is looked up by the same key used for the download; the viewer
                // opens only for a non-empty path, otherwise the dialog just closes.
                String path = mAttachmentService.getAttachmentPath("GenTermsAndConds");
                if (null != path && !path.isEmpty()) {
                    GTCActivity_.intent((getView()).getMvpActivity())
                            .mFilePath(path)
                            .start();
                }
            }

            @Override
            public void onFailure(OAuthFailureReason failureReason) {
                onProgressEnd();
                // On failure the dialog is closed, the reason logged and a download alert shown.
                EpofLog.e(LOGGER, "Document download failed: " + failureReason.toString());
                getView().showAlert(
                        mContext.getString(R.string.action_download_title),
                        mContext.getString(R.string.action_download_failed));
            }
        };
        // The presenter is passed as the ProgressListener; the download starts before the dialog
        // is created, which the null checks in the progress callbacks allow for.
        mStopOp = mAttachmentService.downloadDocumentAttachment(callback, "GenTermsAndConds", this);
        showProgress(getView().getMvpActivity(), ProgressDialog.STYLE_HORIZONTAL);
    }

    @Override
    public void downloadUpcomingAgreements() {
        OAuthCallback<File> callback = new OAuthCallback<File>() {
            @Override
            public void onSuccess(OAuthResponse<File> response) {
                onProgressEnd();
                // Same flow as the current terms, using the key for the upcoming terms.
                String path = mAttachmentService.getAttachmentPath("UpcGenTermsAndConds");
                if (null != path && !path.isEmpty()) {
                    GTCActivity_.intent((getView()).getMvpActivity())
                            .mFilePath(path)
                            .start();
                }
            }

            @Override
            public void onFailure(OAuthFailureReason failureReason) {
                onProgressEnd();
                EpofLog.e(LOGGER, "Document download failed: " + failureReason.toString());
                getView().showAlert(
                        mContext.getString(R.string.action_download_title),
                        mContext.getString(R.string.action_download_failed));
            }
        };
        // Same ordering as downloadAgreements: the download starts, then the dialog is shown.
        mStopOp = mAttachmentService.downloadDocumentAttachment(callback, "UpcGenTermsAndConds", this);
        showProgress(getView().getMvpActivity(), ProgressDialog.STYLE_HORIZONTAL);
    }

    @Override
    public void onProgressStart(long max) {
        if (mProgressDialog != null) {
            // Bytes become kilobytes by integer division after the cast to int, e.g. a 5000-byte
            // file gives a max of 4.
            mProgressDialog.setMax((int)max / 1024);
        }
    }

    @Override
    public void onProgressChange(long progress) {
        if (mProgressDialog != null) {
            // Uses the same scale as the max, so 3000 bytes received show as 2.
            mProgressDialog.setProgress((int)progress / 1024);
        }
    }

    @Override
    public void onProgressEnd() {
        if (mProgressDialog != null) {
            // Only dismisses; the reference stays until the next download replaces it.
            mProgressDialog.dismiss();
        }
    }

    protected void showProgress(Context context, int mode) {
        // A new dialog on each call, not cancelable, so the user cannot close it while the
        // download runs; the number format shows current/max in the kilobyte values set by the
        // callbacks.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(mode);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressNumberFormat("%1d/%2d Kb");
        mProgressDialog.show();
    }
}
