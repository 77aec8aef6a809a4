/*
 * Runs a payment status update as three background loaders in sequence and shows the server's
 * replies. The first loader checks the state of the Payment terms and conditions. Once they are
 * confirmed, either at once or later through a sticky event on the application event bus, the
 * second loader checks the accounts behind the selected invoices or payments and asks the server
 * to start an update job. The third loader calls the continue endpoint again and again until the
 * job needs input or ends. The latest server response is kept in mUpdatePaymentResponse and
 * decides what is shown: a generated form, or a status panel with messages. Final outcomes go to
 * the hosting activity through the Listener callbacks.
 */
package ch.post.it.epof.android.client.ui.payments.clx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.TermsAndConditionsType;
import ch.post.it.epof.android.client.exception.CustomError;
import ch.post.it.epof.android.client.exception.ValidationError;
import ch.post.it.epof.android.client.exception.business.GenericServerErrorException;
import ch.post.it.epof.android.client.exception.business.GenericServerValidationsErrorException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.loaders.AbstractAsyncTaskLoader;
import ch.post.it.epof.android.client.process.agreement.AgreementManager;
import ch.post.it.epof.android.client.rest.dto.ContractType;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;
import ch.post.it.epof.android.client.rest.dto.PaymentSettingDto;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountOldDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.UserTermsAndConditionsStateResponseDto;
import ch.post.it.epof.android.client.rest.dto.clx.ClxUpdatePaymentStatusRequestDto;
import ch.post.it.epof.android.client.rest.dto.clx.ContractBaseDto;
import ch.post.it.epof.android.client.rest.dto.clx.PaymentStatusChanged;
import ch.post.it.epof.android.client.rest.dto.clx.PaymentStatusJobStatus;
import ch.post.it.epof.android.client.rest.dto.clx.UpdatePaymentStatusRequestDto;
import ch.post.it.epof.android.client.rest.dto.clx.UpdatePaymentStatusResponseDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.PageDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService_;
import ch.post.it.epof.android.client.rest.system.SystemRestService_;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.parameter.CheckTermsAndConditionsParameter;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateOutTaskResult;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateTaskResult;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog_;
import ch.post.it.epof.android.client.ui.base.MessageWithDetailsFragmentDialog_;
import ch.post.it.epof.android.client.ui.utils.BitmapHelper;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.StatusView;
import ch.post.it.epof.android.client.ui.widget.clxform.ClxFormView;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.OptionsItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the form status listener only so the form can report to it. Validation changes are
 * ignored, and the form is validated when it is sent instead.
 */
public class ClxPaymentStatusUpdateFragment extends BaseFragment implements ClxFormView.ClxFormStatusListener
{

    /**
     * Bundle key for the invoice id list handed to the init loader.
     */
    private static final String PARAM_NAME_INVOICE_IDS = "PARAM_NAME_INVOICE_IDS";
    /**
     * Bundle key for the document id list handed to the init loader. Either list may be null, but
     * the init loader needs at least one of the two.
     */
    private static final String PARAM_NAME_DOCUMENT_IDS = "PARAM_NAME_DOCUMENT_IDS";
    /**
     * Bundle key under which the current response travels to the polling loader, which uses it to
     * build its first continue request.
     */
    private static final String PARAM_NAME_RESPONSE = "PARAM_NAME_RESPONSE";

    /**
     * Fragment tag of the server error dialog. showDialogMsg looks it up so that a second dialog
     * is not stacked on one already showing.
     */
    private static final String SERVER_ERROR_DIALOG = "ServerDialog";

    /**
     * The three loader ids share one callback class, which branches on the id in both
     * onCreateLoader and onLoadFinished.
     */
    private static final int TNB_CHECK_LOADER_ID = 1;
    private static final int CLX_INIT_LOADER_ID = 2;
    private static final int CLX_POLL_LOADER_ID = 3;
    /**
     * Pause between two continue calls while the server job is in any status other than the four
     * the polling loop stops on.
     */
    private static final long POLL_WAITING_PERIOD_MS = 2000;

    // ----------------------------------------
    // Attributes
    // ----------------------------------------

    private static final Logger LOGGER = LoggerFactory.getLogger(ClxPaymentStatusUpdateFragment.class);

    protected ClxFormView mGenericForm;

    protected StatusView mStatusView;

    /**
     * Latest server reply for the job. It is null before the first reply and after any failure,
     * and onPrepareOptionsMenu, next and cancel all read it to decide what to do.
     */
    protected UpdatePaymentStatusResponseDto mUpdatePaymentResponse;

    protected TextView mFinancialInstituteNameTextView;

    protected View mFinancialInstituteHeader;

    protected ImageView mFinancialInstituteLogoImageView;

    /**
     * Bank header data set by the polling result. It is kept so refreshView can redraw the header
     * after a restore.
     */
    protected FinancialInstituteAdditionalDataDto mFinancialInstituteInfo;

    /**
     * Invoice ids sent to the server when the job is started.
     */
    protected ArrayList<Long> mInvoiceIds;

    protected ArrayList<String> mDocumentIds;

    /**
     * When this list is non-empty its account IBANs are checked, and the payment list is then
     * ignored.
     */
    protected ArrayList<InvoiceWithAdditionalDataDto> mInvoiceWithAdditionalDataDtos;

    /**
     * Checked only when there are no invoice DTOs. It supplies the benefactor IBANs.
     */
    protected ArrayList<UserPaymentWithAdditionalDataDto> mUserPaymentWithAdditionalDataDtos;
    /**
     * Contract id the bank header was last loaded for. It starts at 0 and is updated from the
     * polling loader's background thread, so a new contract id triggers exactly one contract and
     * bank lookup.
     */
    protected int currentClxContractId;
    @Bean
    AgreementManager mAgreementManager;
    /**
     * Hosting activity, cast in onAttachToContext. Every final outcome (complete, abort, error)
     * goes through it.
     */
    private Listener mCallback;

    // ----------------------------------------
    // Activity life cycle
    // ----------------------------------------

    @Override
    protected void onAttachToContext(Context context)
    {
        // The parent attach runs first, then the cast. A host that does not implement Listener
        // fails here rather than later on the first callback.
        super.onAttachToContext(context);
        try
        {
            mCallback = (Listener) context;
        }
        catch (ClassCastException e)
        {
            // The cast error is rethrown with a message that names the host and the required
            // interface.
            throw new ClassCastException(context.toString() + " must implement " + Listener.class.getName());
        }
    }

    // ----------------------------------------
    // Initialization
    // ----------------------------------------

    @AfterViews
    protected void afterViews()
    {
        // The listener is set before any form is built, so callbacks from buildForm reach this
        // fragment.
        mGenericForm.setOnFormStatusChangedListener(this);
        getActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);

        // On restore the last response is redrawn, and no new server job is started.
        if (isRestored())
        {
            refreshView();
        }
        else
        {
            startProcess();
        }
    }

    /**
     * Begins the chain with the terms check. initLoader keeps an existing loader with this id and
     * its result instead of starting a new check.
     */
    private void startProcess()
    {
        Bundle bundle = new Bundle();
        getLoaderManager().initLoader(TNB_CHECK_LOADER_ID, bundle, new ClxPaymentLoaderCallback());
    }

    /**
     * Begins the job start with the selected ids. restartLoader drops any earlier init loader, so
     * each call asks the server again.
     */
    private void startStatusUpdateProcess()
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_NAME_INVOICE_IDS, mInvoiceIds);
        bundle.putSerializable(PARAM_NAME_DOCUMENT_IDS, mDocumentIds);
        getLoaderManager().restartLoader(CLX_INIT_LOADER_ID, bundle, new ClxPaymentLoaderCallback());
    }

    // ----------------------------------------
    // Menu Options
    // ----------------------------------------

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // The item may not be in the menu, so it is looked up and only touched when present.
        MenuItem item = menu.findItem(R.id.update_payment_continue_item);
        if (item != null)
        {
            // Continue is shown while the job needs input (to send the form), and after a
            // Completed job whose payment status was Updated (to finish). In every other state,
            // and while there is no response, it stays hidden.
            item.setVisible(mUpdatePaymentResponse != null && (mUpdatePaymentResponse.getStatus() == PaymentStatusJobStatus.NeedsInput
                || (mUpdatePaymentResponse.getStatus() == PaymentStatusJobStatus.Completed
                && mUpdatePaymentResponse.getPaymentStatusChanged() != null
                && mUpdatePaymentResponse.getPaymentStatusChanged() == PaymentStatusChanged.Updated
            )));
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * The back or home action is treated the same as a cancel, which may still send a cancel
     * choice to the server.
     */
    protected void handleBackAction()
    {
        cancel();
    }

    /**
     * The menu item leads to next, which finishes, reports an error or sends the form, depending
     * on the job status.
     */
    @OptionsItem(R.id.update_payment_continue_item)
    protected void handleContinueAction()
    {
        next();
    }

    // ----------------------------------------
    // Initalization
    // ----------------------------------------

    public void buildForm(PageDto pageDto)
    {
        // The form is built from the server's page description before it is made visible in place
        // of the status panel.
        mGenericForm.buildForm(pageDto);

        showGenericForm();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Copies the user's current entries into the page model inside the response, so a form
        // rebuilt from that response after a restore shows what was typed.
        saveFormValuesToResponseObject();
    }

    private void saveFormValuesToResponseObject()
    {
        // The copy happens only when the response carries a contract with exchange data, because
        // the page model lives there.
        if (mUpdatePaymentResponse != null && mUpdatePaymentResponse.getClxContract() != null
            && mUpdatePaymentResponse.getClxContract().getMetaXChange() != null)
        {
            mGenericForm.updateModel(mUpdatePaymentResponse.getClxContract().getMetaXChange().getMetaPage());
        }
    }

    // ----------------------------------------
    // Server messages displaying
    // ----------------------------------------

    void showDialogMsg(String title, CustomError serverError)
    {
        // The server error is logged each time, even when the dialog is skipped.
        EpofLog.w(LOGGER, "Server as respond with error : " + serverError);

        // If an error dialog with this tag is already showing, later errors are only logged.
        if (getFragmentManager().findFragmentByTag(SERVER_ERROR_DIALOG) == null)
        {
            // Errors without detail text get a plain message dialog. Errors with details get a
            // dialog that also has a details link.
            if (StringUtils.isEmpty(serverError.getUserMessageDetails()))
            {
                MessageFragmentDialog_.builder().dialogTitle(title)
                    .dialogContent(serverError.getUserMessage())
                    .positiveButton(R.string.ok)
                    .build().show(getFragmentManager(), SERVER_ERROR_DIALOG);
            }
            else
            {
                MessageWithDetailsFragmentDialog_.builder().dialogTitle(title)
                    .detailsLink(getString(R.string.clx_payment_error_detail_link))
                    .dialogContent(serverError.getUserMessage())
                    .detailsContent(serverError.getUserMessageDetails())
                    .positiveButton(R.string.ok)
                    .build().show(getFragmentManager(), SERVER_ERROR_DIALOG);
            }
        }
    }

    /**
     * Shows the bank header above the form. A logo is used when one is offered for mobile;
     * otherwise the bank's banner name is used. With null data the header is hidden.
     */
    private void showFinancialInstituteHeader(FinancialInstituteAdditionalDataDto financialInstituteAdditionalDataDto)
    {
        if (financialInstituteAdditionalDataDto != null)
        {
            // Boolean.TRUE.equals treats a null flag as false. The logo path also needs a
            // non-empty base64 string, so the flag alone is not enough.
            if (Boolean.TRUE.equals(financialInstituteAdditionalDataDto.getLogoAvailableForMobile()) && financialInstituteAdditionalDataDto.getLogoBase64() != null && financialInstituteAdditionalDataDto.getLogoBase64().length() > 0)
            {
                mFinancialInstituteNameTextView.setVisibility(View.GONE);
                mFinancialInstituteLogoImageView.setVisibility(View.VISIBLE);
                if (financialInstituteAdditionalDataDto.getBackgroundColor() != null)
                {
                    // Color.parseColor throws IllegalArgumentException when the color string
                    // cannot be parsed.
                    mFinancialInstituteHeader.setBackgroundColor(Color.parseColor(financialInstituteAdditionalDataDto.getBackgroundColor()));
                }
                // The base64 string is decoded to a bitmap, then scaled for the screen density
                // before it is shown.
                Bitmap logoBitMap = BitmapHelper.stringToBitMap(financialInstituteAdditionalDataDto.getLogoBase64());
                Bitmap mutable = BitmapHelper.getScaledLogoBitmap(logoBitMap, getResources().getDisplayMetrics());
                mFinancialInstituteLogoImageView.setImageBitmap(mutable);
            }
            else
            {
                // Fallback when there is no usable logo: the image is hidden and the bank's banner
                // name is shown as text.
                mFinancialInstituteLogoImageView.setVisibility(View.GONE);
                mFinancialInstituteHeader.setVisibility(View.VISIBLE);
                mFinancialInstituteNameTextView.setText(financialInstituteAdditionalDataDto.getNameForBanner());
                mFinancialInstituteHeader.setVisibility(View.VISIBLE);
                if (financialInstituteAdditionalDataDto.getBackgroundColor() != null)
                {
                    mFinancialInstituteHeader.setBackgroundColor(Color.parseColor(financialInstituteAdditionalDataDto.getBackgroundColor()));
                }
            }
            mFinancialInstituteHeader.setVisibility(View.VISIBLE);
        }
        else
        {
            mFinancialInstituteHeader.setVisibility(View.GONE);
        }
    }

    // ----------------------------------------
    // Update Payment Status requests
    // ----------------------------------------

    private UpdatePaymentStatusRequestDto createUpdatePaymentStatusRequest(UpdatePaymentStatusResponseDto updatePaymentStatusResponseDto)
    {
        // Builds the continue request from the previous reply. The job id is always copied.
        // Contract id, exchange data (with the chosen button value and the form model) and the
        // user-cancelled flag are copied only when the reply has a contract.
        UpdatePaymentStatusRequestDto request = new UpdatePaymentStatusRequestDto();
        request.setJobId(updatePaymentStatusResponseDto.getJobId());
        if (updatePaymentStatusResponseDto.getClxContract() != null)
        {
            ClxUpdatePaymentStatusRequestDto clxContract = new ClxUpdatePaymentStatusRequestDto();
            clxContract.setContractId(updatePaymentStatusResponseDto.getClxContract().getContractId());
            clxContract.setMetaXChange(updatePaymentStatusResponseDto.getClxContract().getMetaXChange());
            clxContract.setUserCancelled(updatePaymentStatusResponseDto.getClxContract().isUserCancelled());
            request.setClxContract(clxContract);
        }
        return request;
    }

    // ----------------------------------------
    // User actions
    // ----------------------------------------

    private void next()
    {
        // Does nothing until a first server reply exists.
        if (mUpdatePaymentResponse != null)
        {
            PaymentStatusJobStatus requestStatus = mUpdatePaymentResponse.getStatus();

            // This switch reads the job status (getStatus). refreshView switches on the request
            // status (getClxRequestStatus) instead.
            switch (requestStatus)
            {
                case Completed:
                    mCallback.onCompleteGenericForm();
                    break;
                case CompletedWithErrors:
                    mCallback.onError();
                    break;
                // NeedsInput and every status not listed above send the form back to the server.
                case NeedsInput:
                default:
                    sendForm();
                    break;
            }
        }
    }

    private void sendForm()
    {
        // Nothing is sent while the form fails validation. The form is then expected to show the
        // field errors itself.
        if (mGenericForm.validateForm())
        {
            PageDto page = mUpdatePaymentResponse.getClxContract().getMetaXChange().getMetaPage();
            // The exchange's default button key is set as the chosen value, which tells the server
            // the form was confirmed rather than cancelled.
            String defaultKey = mUpdatePaymentResponse.getClxContract().getMetaXChange().getButtons().getDefaultButtonKey();
            mUpdatePaymentResponse.getClxContract().getMetaXChange().getButtons().setValue(defaultKey);
            // Writes the form fields into the page model, so the serialized response carries the
            // user's answers to the polling loader.
            mGenericForm.updateModel(page);
            Bundle bundle = new Bundle();
            bundle.putSerializable(PARAM_NAME_RESPONSE, mUpdatePaymentResponse);
            // The polling loader starts again from the updated response, and the status panel
            // replaces the form while it runs.
            getLoaderManager().restartLoader(CLX_POLL_LOADER_ID, bundle, new ClxPaymentLoaderCallback());
        }
    }

    private void cancel()
    {
        // Only a job waiting for input is cancelled on the server, by sending the cancel button
        // key through the polling loader. In any other state the host is told to abort at once.
        if (mUpdatePaymentResponse != null && mUpdatePaymentResponse.getStatus() == PaymentStatusJobStatus.NeedsInput)
        {

            String cancelKey = mUpdatePaymentResponse.getClxContract().getMetaXChange().getButtons().getCancelButtonKey();
            mUpdatePaymentResponse.getClxContract().getMetaXChange().getButtons().setValue(cancelKey);

            Bundle bundle = new Bundle();
            bundle.putSerializable(PARAM_NAME_RESPONSE, mUpdatePaymentResponse);
            getLoaderManager().restartLoader(CLX_POLL_LOADER_ID, bundle, new ClxPaymentLoaderCallback());
        }
        else
        {
            mCallback.onAbortGenericForm();
        }
    }

    // ----------------------------------------
    // View status
    // ----------------------------------------

    private void showStatus(StatusView.Status status, String message, CustomError serverError)
    {
        // The form and the status panel are never visible together. A status always hides the
        // form.
        mGenericForm.setVisibility(View.GONE);
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.configure(status, message);
        // A dialog is added only when the error came from the server. Local errors show just the
        // status panel.
        if (serverError != null)
        {
            showDialogMsg(message, serverError);
        }
    }

    private void showGenericForm()
    {
        mStatusView.setVisibility(View.GONE);
        mGenericForm.setVisibility(View.VISIBLE);
    }

    /**
     * Back goes through the same path as the close action.
     */
    @Override
    public boolean onBackPressed()
    {
        cancel();
        return false;
    }
    // ----------------------------------------
    // TNB View
    // ----------------------------------------

    private void startTnbView(CheckTermsAndConditionsParameter checkTermsAndConditionsParameter, TermsAndConditionsStateTaskResult termsAndConditionsStateTaskResult)
    {
        // Shows the terms document. Its outcome comes back later as a
        // TermsAndConditionsStateOutTaskResult event, handled in onEvent.
        mAgreementManager.showPdfDisclaimer(termsAndConditionsStateTaskResult, checkTermsAndConditionsParameter, getActivity());
    }

    /**
     * Finds the account with the given IBAN across all contracts, ignoring letter case. It returns
     * the first match or null.
     */
    private UserBankAccountOldDto checkIfAccountExist(List<PaymentContractCompositionDto> contractCompositionDtos, String iban)
    {
        for (PaymentContractCompositionDto paymentContractComposition : contractCompositionDtos)
        {
            for (UserBankAccountOldDto bankAccount : paymentContractComposition.getAccounts())
            {
                if (bankAccount.getIban().equalsIgnoreCase(iban))
                {
                    // The matching account DTO is changed in place to carry its contract's type,
                    // which paymentServicesAreEnabledForAccount then reads.
                    bankAccount.setContractType(paymentContractComposition.getContractType());
                    return bankAccount;
                }
            }
        }

        return null;
    }

    private boolean paymentServicesAreEnabledForAccount(PaymentSettingDto paymentSettings, UserBankAccountOldDto accountOldDto)
    {
        // The contract type string is parsed as an int and compared with the Mdp key. Each of the
        // two contract kinds has its own enabled flag in the payment settings. A non-numeric type
        // throws NumberFormatException.
        if (ContractType.Mdp.getKey() == Integer.parseInt(accountOldDto.getContractType()))
        {
            return paymentSettings.getPaymentServiceMigrosEnabled();
        }
        return paymentSettings.getPaymentServiceCrealogixEnabled();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Sticky registration delivers a terms result that was posted while the fragment was
        // paused, as soon as it resumes.
        EpofApplication.getEventBus().registerSticky(this);
    }

    @Override
    public void onPause()
    {
        // The fragment unregisters before the parent pause, so no event arrives while it is not
        // resumed.
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    // ----------------------------------------
    // TNB Event
    // ----------------------------------------

    public void onEvent(TermsAndConditionsStateOutTaskResult event)
    {
        // The sticky event is removed first, so the next onResume does not deliver it again and
        // start the update twice.
        EpofApplication.getEventBus().removeStickyEvent(TermsAndConditionsStateOutTaskResult.class);

        if (event.isSucceeded())
        {
            // Accepted terms continue with the job start. Any other outcome ends the flow through
            // the host.
            startStatusUpdateProcess();
        }
        else
        {
            mCallback.onAbortGenericForm();
        }
    }

    // ----------------------------------------
    // Handle task life cycle
    // ----------------------------------------

    private void refreshView()
    {
        // The header is redrawn from the kept bank data. With no data it is left as it is rather
        // than hidden.
        if (mFinancialInstituteInfo !=null){
            showFinancialInstituteHeader(mFinancialInstituteInfo);
        }
        if (mUpdatePaymentResponse != null)
        {
            // Routes on the request status. For example, a NeedsInput reply shows the form, while
            // a Canceled reply closes the flow through the host.
            switch (mUpdatePaymentResponse.getClxRequestStatus())
            {
                case NeedsInput:
                    buildForm(mUpdatePaymentResponse.getClxContract().getMetaXChange().getMetaPage());
                    break;
                case CompletedWithErrors:
                    // Server messages take precedence. The generic error text is shown only when
                    // the reply has no error or info messages.
                    boolean hasClxMessages = showClxMessages();
                    if (!hasClxMessages)
                    {
                        showStatus(StatusView.Status.ERROR, getString(R.string.clx_payment_status_upddate_error), null);
                    }
                    break;
                case Canceled:
                    mCallback.onAbortGenericForm();
                    break;
                case Completed:
                    // The variable is shared across the case labels of this switch and is assigned
                    // again here.
                    hasClxMessages = showClxMessages();

                    // Manage PaymentStatusChanged values when there are no clx messages
                    if (!hasClxMessages && mUpdatePaymentResponse.getPaymentStatusChanged() != null)
                    {
                        switch (mUpdatePaymentResponse.getPaymentStatusChanged())
                        {
                            case Updated:
                                // After a successful update the home arrow is disabled, so the
                                // success panel can be left only through Continue.
                                getActionBar().setDisplayHomeAsUpEnabled(false);
                                showStatus(StatusView.Status.SUCCESS, getString(R.string.clx_payment_status_upddate_success), null);
                                break;
                            case NothingToUpdate:
                            case UserCancelled:
                                mCallback.onAbortGenericForm();
                                break;
                            // If paymentStatusChanged is null, or server messages were shown, this
                            // switch is skipped.
                            case NotUpdated:
                                showStatus(StatusView.Status.INFO, getString(R.string.clx_payment_status_update_failed), null);
                                break;
                        }
                    }
                    break;
            }
        }
        else
        {
            // Without a response the status panel is kept visible, so the user is never left with
            // an empty screen.
            mStatusView.setVisibility(View.VISIBLE);
        }

        // Recomputes the Continue item's visibility for the new state.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Joins the messages with a blank line and removes every ':' and '.' character from each one.
     * For example, "Done." and "Info: x" become "Done\n\nInfo x".
     */
    private String formatMessage(List<String> messages)
    {
        String formatedMessage = "";
        for (String currentMessage : messages)
        {
            // The separator depends on the text built so far. An empty first message therefore
            // adds no separator before the second.
            if (StringUtils.isNotEmpty(formatedMessage))
            {
                formatedMessage += "\n\n";
            }
            formatedMessage += currentMessage.replace(":", "").replace(".", "");
        }
        return formatedMessage;
    }

    /**
     * Shows the reply's error and info messages in the status panel and returns true if there was
     * at least one. Errors come first, infos follow after a blank line, and the panel type is
     * ERROR whenever any error is present.
     */
    private boolean showClxMessages()
    {
        boolean isError = false;
        boolean isInfo = false;
        String clxMessage = "";

        if (mUpdatePaymentResponse.getErrorList() != null && mUpdatePaymentResponse.getErrorList().size() > 0)
        {
            clxMessage += formatMessage(mUpdatePaymentResponse.getErrorList());
            isError = true;
        }

        if (mUpdatePaymentResponse.getInfoList() != null && mUpdatePaymentResponse.getInfoList().size() > 0)
        {
            // Example: errors ["A"] and infos ["B"] give "A\n\nB". With no errors the info text is
            // used alone.
            clxMessage += isError ? ("\n\n" + formatMessage(mUpdatePaymentResponse.getInfoList())) : formatMessage(mUpdatePaymentResponse.getInfoList());
            isInfo = true;
            showStatus(StatusView.Status.INFO, formatMessage(mUpdatePaymentResponse.getInfoList()), null);
        }

        // The last showStatus call decides what stays on screen: an error overrides the info-only
        // status set just above.
        if (isError)
        {
            showStatus(StatusView.Status.ERROR, clxMessage, null);
            return true;
        }
        if (isInfo)
        {
            showStatus(StatusView.Status.INFO, clxMessage, null);
            return true;
        }

        return false;
    }

    /**
     * Shows an error status with the given text. A dialog is added when the exception carries
     * server error details.
     */
    private void showServerErrorStatus(int resourceId, Exception exception)
    {
        CustomError serverError = null;
        if (exception != null)
        {
            // Any other exception type, or a null one, leaves serverError null, so only the status
            // panel is shown.
            if (exception instanceof GenericServerErrorException)
            {
                serverError = ((GenericServerErrorException) exception).getServerError();
            }
            else if (exception instanceof GenericServerValidationsErrorException)
            {
                GenericServerValidationsErrorException validationsException = (GenericServerValidationsErrorException) exception;
                // Only the first validation error is shown. Its parameter name is put in front of
                // the user message, for example "amount : too high".
                ValidationError errorFirst = validationsException.getValidationErrors().getValidationErrors().get(0);
                serverError = new CustomError(errorFirst.getSystemMessage(), errorFirst.getParameterName() + " : " + errorFirst.getUserMessage(), errorFirst.getUserMessageDetails());
            }
        }
        showStatus(StatusView.Status.ERROR, getString(resourceId), serverError);
    }

    @Override
    public void onValidationStatusChanged(boolean isAllFormValid)
    {
        // do nothing
    }

    /**
     * Callbacks the hosting activity must implement. They are its only outcome signals from this
     * fragment.
     */
    public interface Listener
    {
        void onCompleteGenericForm();

        void onAbortGenericForm();

        void onError();
    }

    /**
     * One callback object serves all three loaders. It creates each loader's background work and
     * routes each result to the next step.
     */
    public class ClxPaymentLoaderCallback implements LoaderManager.LoaderCallbacks<AsyncTaskResult<ClxPaymentLoaderData>>
    {
        @Override
        public Loader<AsyncTaskResult<ClxPaymentLoaderData>> onCreateLoader(int id, final Bundle args)
        {

            // Each branch below shows the progress panel on the main thread before returning the
            // loader, whose computeResult runs in the background.
            EpofLog.i(LOGGER, "onCreateLoader : id = " + id);

            if (id == TNB_CHECK_LOADER_ID)
            {
                showStatus(StatusView.Status.PROGRESS, getString(R.string.clx_status_update_progress), null);
                return new AbstractAsyncTaskLoader<ClxPaymentLoaderData>(getActivity())
                {
                    @Override
                    public ClxPaymentLoaderData computeResult() throws Exception
                    {


                        // Asks the server for the Payment terms state. The agreement check runs
                        // only when the latest version is not yet accepted.
                        UserTermsAndConditionsStateResponseDto termsAndConditionsStateResponseDto = SystemRestService_.getInstance_(getActivity())
                            .termsAndConditionsState(TermsAndConditionsType.Payment);

                        TermsAndConditionsStateTaskResult termsAndConditionsStateTaskResult = null;
                        CheckTermsAndConditionsParameter checkTermsAndConditionsParameter = null;
                        if (!termsAndConditionsStateResponseDto.getIsLastAccepted())
                        {
                            checkTermsAndConditionsParameter = new CheckTermsAndConditionsParameter(TermsAndConditionsType.Payment, null);
                            termsAndConditionsStateTaskResult = mAgreementManager.verifyAgreement(checkTermsAndConditionsParameter, getActivity());
                        }

                        // When the terms are accepted, the parameter and the check result stay
                        // null. onLoadFinished does not read them in that case.
                        return new ClxPaymentLoaderData(termsAndConditionsStateResponseDto.getIsLastAccepted(), checkTermsAndConditionsParameter, termsAndConditionsStateTaskResult);
                    }
                };

            }
            else
            {
                if (id == CLX_INIT_LOADER_ID)
                {
                    showStatus(StatusView.Status.PROGRESS, getString(R.string.clx_status_update_progress), null);
                    return new AbstractAsyncTaskLoader<ClxPaymentLoaderData>(getActivity())
                    {
                        @Override
                        public ClxPaymentLoaderData computeResult() throws Exception
                        {

                            // Stays false until the account checks below allow the start.
                            boolean canInitialize = false;

                            List<String> ibans = new ArrayList<String>();
                            // IBANs come from the invoice DTOs or, if there are none, from the
                            // payment DTOs. With neither list the start is allowed without any
                            // account check.
                            if (mInvoiceWithAdditionalDataDtos != null && mInvoiceWithAdditionalDataDtos.size() > 0)
                            {
                                for (InvoiceWithAdditionalDataDto invoice : mInvoiceWithAdditionalDataDtos)
                                {
                                    ibans.add(invoice.getUserBankAccountIban());
                                }
                            }
                            else
                            {
                                if (mUserPaymentWithAdditionalDataDtos != null && mUserPaymentWithAdditionalDataDtos.size() > 0)
                                {
                                    for (UserPaymentWithAdditionalDataDto payment : mUserPaymentWithAdditionalDataDtos)
                                    {
                                        ibans.add(payment.getBenefactorIBAN());
                                    }
                                }
                                else
                                {
                                    canInitialize = true;
                                }
                            }

                            UpdatePaymentStatusResponseDto responseDtoFromServer = null;

                            // Settings and contracts are fetched even when there are no IBANs to
                            // check.
                            PaymentRestService paymentRestService = PaymentRestService_.getInstance_(getActivity());
                            PaymentSettingDto paymentSettings = paymentRestService.getPaymentSettings();
                            List<PaymentContractCompositionDto> contractCompositionDtos = paymentRestService.getPaymentContracts(true);
                            // Each IBAN is checked in order, and an IBAN with no matching account
                            // counts as allowed. Example: the first account is enabled, so the
                            // flag becomes true; the second is disabled, so the flag becomes false
                            // and the loop stops with no job started.
                            for (String iban : ibans)
                            {
                                UserBankAccountOldDto account = checkIfAccountExist(contractCompositionDtos, iban);
                                if (account != null && !paymentServicesAreEnabledForAccount(paymentSettings, account))
                                {
                                    // One account without enabled payment services prevents the initialization
                                    canInitialize = false;
                                    break;
                                }
                                canInitialize = true;
                            }

                            if (canInitialize)
                            {
                                Object objectInvoiceIds = args.get(PARAM_NAME_INVOICE_IDS);
                                Object objectDocumentIds = args.get(PARAM_NAME_DOCUMENT_IDS);
                                // The server is called only when at least one id list is present
                                // and each one is either null or a List. Otherwise the result
                                // carries a null response.
                                if ((objectInvoiceIds != null || objectDocumentIds != null) && (objectInvoiceIds == null || objectInvoiceIds instanceof List) && (objectDocumentIds == null || objectDocumentIds instanceof List))
                                {
                                    ArrayList<Long> invoiceIds = (ArrayList<Long>) objectInvoiceIds;
                                    ArrayList<String> documentIds = (ArrayList<String>) objectDocumentIds;
                                    // A missing list becomes an empty array. For example, invoice
                                    // ids [5, 7] with no document ids send [5, 7] and an empty
                                    // String array.
                                    Long[] invoiceIdsParam = invoiceIds != null ? invoiceIds.toArray(new Long[invoiceIds.size()]) : new Long[0];
                                    String[] docIdsParam = documentIds != null ? documentIds.toArray(new String[documentIds.size()]) : new String[0];
                                    responseDtoFromServer = paymentRestService.initUpdatePaymentStatus(invoiceIdsParam, docIdsParam);
                                }
                            }

                            // A null response here is turned into an error status by
                            // onLoadFinished.
                            return new ClxPaymentLoaderData(responseDtoFromServer);
                        }
                    };

                }
                else
                {
                    if (id == CLX_POLL_LOADER_ID)
                    {
                        // The first continue request is built from the response passed in the
                        // bundle. Each round then builds the next request from the newest reply.
                        showStatus(StatusView.Status.PROGRESS, getString(R.string.clx_status_update_progress), null);
                        return new AbstractAsyncTaskLoader<ClxPaymentLoaderData>(getActivity())
                        {
                            @Override
                            public ClxPaymentLoaderData computeResult() throws Exception
                            {

                                try
                                {
                                    UpdatePaymentStatusResponseDto updatePaymentStatusResponseDto = null;

                                    PaymentRestService paymentRestService = PaymentRestService_.getInstance_(getActivity());
                                    updatePaymentStatusResponseDto = (UpdatePaymentStatusResponseDto) args.getSerializable(PARAM_NAME_RESPONSE);

                                    // Loops until the loader's backgroundLoadingCancelled flag is
                                    // set. A cancelled loop returns null.
                                    while (!backgroundLoadingCancelled)
                                    {

                                        // Call continue WS
                                        UpdatePaymentStatusRequestDto updatePaymentRequest = createUpdatePaymentStatusRequest(updatePaymentStatusResponseDto);
                                        updatePaymentStatusResponseDto = paymentRestService.continueUpdatePaymentStatus(updatePaymentRequest);

                                        ClxPaymentLoaderData clxPaymentLoaderData = new ClxPaymentLoaderData(updatePaymentStatusResponseDto);
                                        UpdatePaymentStatusResponseDto.ClxRequestStatus currentStatus = updatePaymentStatusResponseDto.getClxRequestStatus();
                                        EpofLog.d(LOGGER, "JobId: " + updatePaymentStatusResponseDto.getJobId() + " Status: " + currentStatus.toString());
                                        // Example: two replies in a waiting status followed by
                                        // NeedsInput give two 2000 ms sleeps, and the third reply
                                        // is returned.
                                        switch (currentStatus)
                                        {
                                            case NeedsInput:
                                            case Completed:
                                            case CompletedWithErrors:
                                            case Canceled:
                                                // The contract check reads the response just
                                                // returned by the continue call, and compares it
                                                // with currentClxContractId. The contract and the
                                                // institute data are fetched only when that id
                                                // changes, so repeated rounds for the same contract
                                                // skip both extra calls.
                                                if (updatePaymentStatusResponseDto.getClxContract() != null)
                                                {
                                                    if (currentClxContractId != updatePaymentStatusResponseDto.getClxContract().getContractId())
                                                    {
                                                        EpofLog.d(LOGGER, "CurrentClxContractId: " + currentClxContractId + " contractId: " + updatePaymentStatusResponseDto.getClxContract().getContractId());
                                                        currentClxContractId = updatePaymentStatusResponseDto.getClxContract().getContractId();
                                                        ContractBaseDto contractBaseDto = paymentRestService.getPaymentContract(currentClxContractId);
                                                        if (contractBaseDto != null)
                                                        {
                                                            // The bank data is looked up by the contract's
                                                            // clearing number, which is parsed as an int. A
                                                            // non-numeric value throws NumberFormatException out
                                                            // of computeResult.
                                                            clxPaymentLoaderData.setFinancialInstituteAdditionalDataDto(paymentRestService.financialInstituteAdditionalData(Integer.parseInt(contractBaseDto.getClearingNumber())));
                                                        }
                                                    }
                                                }
                                                return clxPaymentLoaderData;
                                            default:
                                                // Blocks this background thread, not the UI, between
                                                // rounds.
                                                Thread.sleep(POLL_WAITING_PERIOD_MS);
                                                break;
                                        }
                                    }
                                }
                                catch (TechnicalException e)
                                {
                                    // The exception is logged and rethrown, so it still reaches
                                    // the loader's result instead of being swallowed.
                                    EpofLog.e(LOGGER, "Clx error", e);
                                    throw e;
                                }
                                return null;
                            }
                        };
                    }
                    else
                    {
                        // Only the three ids defined above are supported.
                        throw new RuntimeException("Loader not found");
                    }
                }
            }
        }

        @Override
        public void onLoadFinished(Loader<AsyncTaskResult<ClxPaymentLoaderData>> loader, AsyncTaskResult<ClxPaymentLoaderData> data)
        {
            // The terms check failed or had no result: the response is cleared and an error panel
            // shown, with a dialog when the exception holds server details.
            if (loader.getId() == TNB_CHECK_LOADER_ID)
            {
                if (data != null && data.isSucceeded())
                {
                    if (data.getResult().ismTnbConfirmed())
                    {
                        startStatusUpdateProcess();
                    }
                    else
                    {
                        // Terms not yet accepted: the document is shown, and onEvent resumes the
                        // flow from its result.
                        startTnbView(data.getResult().getCheckTermsAndConditionsParameter(), data.getResult().getTermsAndConditionsStateTaskResult());
                    }
                }
                else
                {
                    mUpdatePaymentResponse = null;
                    showServerErrorStatus(R.string.error_financial_service_unavailable, data != null ? data.getException() : null);
                }
            }
            else
            {
                if (loader.getId() == CLX_INIT_LOADER_ID)
                {
                    // A successful load with no response means the start was not allowed or not
                    // attempted. It is shown as the same error as a failed load.
                    if (data.isSucceeded())
                    {
                        if (data.getResult().getUpdatePaymentStatusResponseDto() == null)
                        {
                            mUpdatePaymentResponse = null;
                            showServerErrorStatus(R.string.error_financial_service_unavailable, data.getException());
                        }
                        else
                        {
                            mUpdatePaymentResponse = data.getResult().getUpdatePaymentStatusResponseDto();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(PARAM_NAME_RESPONSE, mUpdatePaymentResponse);
                            // The new job's first reply is passed straight to the polling loader,
                            // reusing this same callback object.
                            getLoaderManager().restartLoader(CLX_POLL_LOADER_ID, bundle, this);
                        }
                    }
                    else
                    {
                        mUpdatePaymentResponse = null;
                        showServerErrorStatus(R.string.error_financial_service_unavailable, data.getException());
                    }
                }
                else
                {
                    if (loader.getId() == CLX_POLL_LOADER_ID)
                    {
                        if (data != null && data.isSucceeded())
                        {
                            // The bank data can be null in a reply whose contract id did not
                            // change. refreshView then keeps the header already shown.
                            mUpdatePaymentResponse = data.getResult().getUpdatePaymentStatusResponseDto();
                            mFinancialInstituteInfo = data.getResult().getFinancialInstituteAdditionalDataDto();
                            refreshView();
                        }
                        else
                        {
                            // A failed or missing poll result clears the response, so Continue is
                            // hidden and cancel just closes the flow.
                            mUpdatePaymentResponse = null;
                            showServerErrorStatus(R.string.error_financial_service_unavailable, data != null ? data.getException() : null);
                        }
                    }
                }
            }

            // Runs after every load result, so the Continue item follows the new response.
            getActivity().invalidateOptionsMenu();
        }

        @Override
        public void onLoaderReset(Loader<AsyncTaskResult<ClxPaymentLoaderData>> loader)
        {

        }
    }

    /**
     * Result holder shared by the three loaders. The terms loader fills the confirmation flag,
     * parameter and check result; the init and poll loaders fill the response and, when fetched,
     * the bank data.
     */
    public class ClxPaymentLoaderData
    {
        private boolean mTnbConfirmed;

        private CheckTermsAndConditionsParameter checkTermsAndConditionsParameter;

        private TermsAndConditionsStateTaskResult termsAndConditionsStateTaskResult;

        private UpdatePaymentStatusResponseDto mUpdatePaymentStatusResponseDto;

        private FinancialInstituteAdditionalDataDto mFinancialInstituteAdditionalDataDto;

        /**
         * Used by the terms loader. The response fields stay null.
         */
        public ClxPaymentLoaderData(boolean mTnbConfirmed, CheckTermsAndConditionsParameter checkTermsAndConditionsParameter, TermsAndConditionsStateTaskResult termsAndConditionsStateTaskResult)
        {
            this.mTnbConfirmed = mTnbConfirmed;
            this.checkTermsAndConditionsParameter = checkTermsAndConditionsParameter;
            this.termsAndConditionsStateTaskResult = termsAndConditionsStateTaskResult;
        }

        public TermsAndConditionsStateTaskResult getTermsAndConditionsStateTaskResult()
        {
            return termsAndConditionsStateTaskResult;
        }

        public CheckTermsAndConditionsParameter getCheckTermsAndConditionsParameter()
        {
            return checkTermsAndConditionsParameter;
        }

        /**
         * Used by the init and poll loaders. The bank data is added afterwards through its setter
         * only when the contract changed.
         */
        public ClxPaymentLoaderData(UpdatePaymentStatusResponseDto updatePaymentStatusResponseDto)
        {
            this.mUpdatePaymentStatusResponseDto = updatePaymentStatusResponseDto;
        }

        public ClxPaymentLoaderData(UpdatePaymentStatusResponseDto updatePaymentStatusResponseDto, FinancialInstituteAdditionalDataDto financialInstituteAdditionalData)
        {
            this.mUpdatePaymentStatusResponseDto = updatePaymentStatusResponseDto;
            this.mFinancialInstituteAdditionalDataDto = financialInstituteAdditionalData;
        }

        public UpdatePaymentStatusResponseDto getUpdatePaymentStatusResponseDto()
        {
            return mUpdatePaymentStatusResponseDto;
        }

        public void setUpdatePaymentStatusResponseDto(UpdatePaymentStatusResponseDto updatePaymentStatusResponseDto)
        {
            this.mUpdatePaymentStatusResponseDto = updatePaymentStatusResponseDto;
        }

        public FinancialInstituteAdditionalDataDto getFinancialInstituteAdditionalDataDto()
        {
            return mFinancialInstituteAdditionalDataDto;
        }

        public void setFinancialInstituteAdditionalDataDto(FinancialInstituteAdditionalDataDto financialInstituteAdditionalDataDto)
        {
            this.mFinancialInstituteAdditionalDataDto = financialInstituteAdditionalDataDto;
        }

        public void setTnbConfirmed(boolean mTnbConfirmed)
        {
            this.mTnbConfirmed = mTnbConfirmed;
        }

        /**
         * Read by onLoadFinished to choose between starting the job and showing the terms
         * document.
         */
        public boolean ismTnbConfirmed()
        {
            return mTnbConfirmed;
        }
    }

}
