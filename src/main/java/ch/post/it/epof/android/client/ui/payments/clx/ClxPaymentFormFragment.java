/*
 * Runs a payment through a server-driven form. First it checks whether the latest payment terms
 * and conditions are accepted. It then starts a CLX payment for the chosen payment ids and polls
 * the server until the server asks for input, transfers, fails or cancels. Three loaders chain
 * into one another through onLoadFinished, and mClxPaymentResponseDto holds the latest server
 * reply, which the continue and cancel actions send back. Event bus results fill the bank header
 * and report on the terms screen, and the host activity must implement Listener to receive the
 * final outcome.
 */
package ch.post.it.epof.android.client.ui.payments.clx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.UserTermsAndConditionsStateResponseDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.clx.ClxPaymentRequestDto;
import ch.post.it.epof.android.client.rest.dto.clx.ClxPaymentResponseDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.PageDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService_;
import ch.post.it.epof.android.client.rest.system.SystemRestService_;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.FinancialIstituteAdditionalDataTask;
import ch.post.it.epof.android.client.tasks.FinancialIstituteAdditionalDataTask_;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AndroidAnnotations builds the view from fragment_clx_payment and injects the annotated fields.
 * Implementing the form status listener only lets ClxFormView report validation changes, which
 * this fragment ignores.
 */
@EFragment(R.layout.fragment_clx_payment)
public class ClxPaymentFormFragment extends BaseFragment implements ClxFormView.ClxFormStatusListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClxPaymentFormFragment.class);
    /**
     * Bundle key under which the payment id strings reach the terms check loader and the payment
     * init loader.
     */
    private static final String PARAM_NAME_PAYMENT_IDS = "PARAM_NAME_PAYMENT_IDS";
    /**
     * Pause in milliseconds between two continue calls inside the poll loader, used while the
     * server reports a status that needs neither input nor a final outcome.
     */
    public static final long POLL_PERIOD_MS = 2000L;
    /**
     * Fragment tag used to find an open error dialog, so that showDialogMsg never stacks a second
     * one on top of it.
     */
    private static final String SERVER_ERROR_DIALOG = "ServerDialog";
    /**
     * Bundle key for the serialized server reply handed to the poll loader, which builds its first
     * continue request from that reply.
     */
    private static final String PARAM_NAME_PAYMENT_RESPONSE = "PARAM_NAME_PAYMENT_RESPONSE";
    /**
     * The three loader ids that onCreateLoader and onLoadFinished branch on. Any other id makes
     * onCreateLoader throw.
     */
    private static final int TNB_CHECK_LOADER_ID = 1;
    private static final int PAY_CLX_INIT_LOADER_ID = 2;
    private static final int PAY_CLX_POLL_LOADER_ID = 3;

    /**
     * The clearing number goes to the additional data task in afterViews, and the bank name
     * appears in the header and in the payment text; this class reads both but does not assign
     * them.
     */
    protected Integer mBankClearingNr;
    protected String mBankName;

    @ViewById(R.id.clx_form_status_view)
    protected StatusView mStatusView;

    @Bean
    AgreementManager mAgreementManager;

    @ViewById(R.id.genericForm)
    protected ClxFormView mGenericForm;
    @ViewById(R.id.tv_ll_header)
    protected View mFinancialInstituteHeader;
    @ViewById(R.id.tv_iv_financial_institute_logo)
    protected ImageView mFinancialInstituteLogoImageView;
    @ViewById(R.id.tv_tv_financial_institute_name)
    protected TextView mFinancialInstituteNameTextView;

    @ViewById(R.id.information_tv)
    protected TextView mPaymentInformation;

    /**
     * The payments to pay. Their ids start the process, and their currencies and amounts build the
     * info text, so the array must be non-null by afterViews, which iterates it.
     */
    @FragmentArg
    protected UserPaymentWithAdditionalDataDto[] mUserPaymentWithAdditionalDataDtos;

    /**
     * Alternative argument; when present, afterInject replaces mUserPaymentWithAdditionalDataDtos
     * with the array it wraps.
     */
    @FragmentArg
    protected WrapperUserPaymentWithAdditionalDataDto mWrapperUserPaymentWithAdditionalDataDtos;

    /**
     * Makes sure a terms check result is acted on once per loader creation: onCreateLoader clears
     * it and onLoadFinished sets it. initLoader may hand an existing loader's last result to the
     * callbacks again.
     */
    protected boolean mResultOfCheckTnbAlreadyVerified = false;

    /**
     * Continue menu item; every use checks it for null, so the status and form methods work before
     * it exists.
     */
    protected MenuItem mActionContinue;

    /**
     * The host activity, cast in onAttachToContext, which receives completion, error and abort
     * notifications.
     */
    private Listener mCallback;

    /**
     * Latest server reply, set by the init and poll loaders and set back to null when either
     * fails. next and cancel decide from its status, and sendForm and cancel write a button key
     * into it before resending it.
     */
    private ClxPaymentResponseDto mClxPaymentResponseDto;

    /**
     * Set by a successful additional data event; the click handler on the bank name reads its URL.
     */
    protected FinancialInstituteAdditionalDataDto mFinancialInstituteAdditionalDataDto;

    /**
     * Payment ids kept by startProcess so startPaymentProcess can reuse them when the terms event
     * arrives later.
     */
    protected String[] paymentIds;

    @AfterInject
    void afterInject() {
        // Runs after the fragment arguments are injected and before afterViews reads the payment
        // array.
        if (mWrapperUserPaymentWithAdditionalDataDtos != null) {
            mUserPaymentWithAdditionalDataDtos = mWrapperUserPaymentWithAdditionalDataDtos.getUserPaymentWithAdditionalDataDtos();
        }
    }

    public ClxPaymentFormFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits event delivery to the resumed
        // fragment.
        EpofApplication.getEventBus().register(this);

        // A sticky terms result posted while the fragment was paused, for example while the
        // agreement screen was shown, is handled on return. onEvent removes it, so it is not
        // handled a second time.
        if (EpofApplication.getEventBus().getStickyEvent(TermsAndConditionsStateOutTaskResult.class) != null) {
            onEvent(EpofApplication.getEventBus().getStickyEvent(TermsAndConditionsStateOutTaskResult.class));
        }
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
            // Fails fast with a readable message naming the missing interface when the host
            // activity does not implement Listener.
            mCallback = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + Listener.class.getName());
        }
    }

    @AfterViews
    protected void afterViews() {
        // Registers this fragment for form status changes before any form is built.
        mGenericForm.setOnFormStatusChangedListener(this);
        getActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);

        mFinancialInstituteNameTextView.setText(mBankName);
        // Shows the per-currency totals before any server call is made.
        mPaymentInformation.setText(getPaymentText());

        // Loads the bank logo, colour and URL on the thread pool; the matching onEvent handler
        // applies the result to the header.
        FinancialIstituteAdditionalDataTask_
                .getInstance_(getActivity())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mBankClearingNr);

        // Starts the delayed watchdog, which shows the bank name if no additional data event has
        // cancelled it by then.
        watchDogIconBackAdditionalData();

        // start the process
        List<String> paymentIdsAsStringList = new ArrayList<>();
        // Converts each payment id to a string for the Bundle; for example, ids 17 and 42 become
        // {"17", "42"}.
        for (UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDto : mUserPaymentWithAdditionalDataDtos) {
            paymentIdsAsStringList.add(userPaymentWithAdditionalDataDto.getId().toString());
        }
        // An array of the exact size lets toArray fill it directly instead of allocating another.
        String[] tab = new String[paymentIdsAsStringList.size()];
        startProcess(paymentIdsAsStringList.toArray(tab));
    }

    /**
     * initLoader reuses an existing terms check loader, for example after recreation, instead of
     * asking the server again.
     */
    private void startProcess(String[] paymentIds) {
        this.paymentIds = paymentIds;
        Bundle params = new Bundle();
        params.putStringArray(PARAM_NAME_PAYMENT_IDS, paymentIds);
        getLoaderManager().initLoader(TNB_CHECK_LOADER_ID, params, new ClxPaymentLoaderCallback());
    }

    /**
     * restartLoader drops any earlier init loader, so each call sends a fresh payment request with
     * the stored ids. It is reached from a confirmed terms check or a successful terms event.
     */
    private void startPaymentProcess() {
        Bundle params = new Bundle();
        params.putStringArray(PARAM_NAME_PAYMENT_IDS, paymentIds);
        getLoaderManager().restartLoader(PAY_CLX_INIT_LOADER_ID, params, new ClxPaymentLoaderCallback());
    }

    /**
     * Groups the payments by currency and counts and sums each group into one plural string line.
     * For example, CHF 10, CHF 5.5 and EUR 20 give a CHF line with count 2 and total 15.5 and an
     * EUR line with count 1 and total 20. The line order follows HashMap iteration, and an empty
     * array gives an empty string.
     */
    private String getPaymentText() {

        Map<String, ArrayList<UserPaymentWithAdditionalDataDto>> userPaymentMapList = new HashMap<>();

        for (UserPaymentWithAdditionalDataDto paymentWithAdditionalDataDto : mUserPaymentWithAdditionalDataDtos) {

            // The first payment of a currency creates its list, and later ones are appended to it.
            if (userPaymentMapList.containsKey(paymentWithAdditionalDataDto.getCurrency())) {
                ArrayList<UserPaymentWithAdditionalDataDto> userPaymentWithAdditionalDataDtoArrayList =
                        userPaymentMapList.get(paymentWithAdditionalDataDto.getCurrency());
                userPaymentWithAdditionalDataDtoArrayList.add(paymentWithAdditionalDataDto);
            } else {
                ArrayList<UserPaymentWithAdditionalDataDto> userPaymentWithAdditionalDataDtoArrayList = new ArrayList<>();
                userPaymentWithAdditionalDataDtoArrayList.add(paymentWithAdditionalDataDto);
                userPaymentMapList.put(paymentWithAdditionalDataDto.getCurrency(), userPaymentWithAdditionalDataDtoArrayList);
            }
        }

        String paymentText = "";

        for (String key : userPaymentMapList.keySet()) {
            double totalCurrencyAmount = 0;
            int count = 0;
            for (UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDto : userPaymentMapList.get(key)){
                count++;
                totalCurrencyAmount += userPaymentWithAdditionalDataDto.getAmount();
            }
            // Puts a separator only between lines, never before the first one.
            if (StringUtils.isNotEmpty(paymentText)) {
                paymentText += System.getProperty("line.separator");
            }
            // The count selects the plural form and is also the first format argument, followed by
            // the total, the currency and the bank name.
            paymentText += getResources().getQuantityString(R.plurals.clx_payment_info, count, count, totalCurrencyAmount, key, mBankName);
        }

        return paymentText;
    }

    @OptionsItem(android.R.id.home)
    protected void handleBackAction() {
        cancel();
    }

    @OptionsItem(R.id.action_continue)
    protected void handleContinueAction() {
        next();
    }

    /**
     * Builds the views for the server page, then swaps the status view for the form and shows
     * continue.
     */
    public void buildForm(PageDto pageDto) {

        mGenericForm.buildForm(pageDto);
        showGenericForm();
    }

    @Override
    public void onValidationStatusChanged(boolean isValid) {
        // nothing to do
    }

    /**
     * Copies the values typed so far into the current page of the stored reply, so they live in
     * the reply object and not only in the views.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (mClxPaymentResponseDto != null) {
            mGenericForm.updateModel(mClxPaymentResponseDto.getCurrentPage());
        }
    }

    /**
     * Logs the server error and shows a plain dialog when there are no details, or a dialog with a
     * details link otherwise. Nothing happens while a dialog with the same tag is showing.
     */
    void showDialogMsg(String msgDialog, CustomError customError) {
        EpofLog.w(LOGGER, "Server as respond with error : " + customError);

        if (getFragmentManager().findFragmentByTag(SERVER_ERROR_DIALOG) == null) {
            if (StringUtils.isEmpty(customError.getUserMessageDetails())) {
                MessageFragmentDialog_.builder()
                        .dialogTitle(msgDialog)
                        .dialogContent(customError.getUserMessage())
                        .positiveButton(R.string.ok)
                        .build().show(getFragmentManager(), SERVER_ERROR_DIALOG);
            } else {
                MessageWithDetailsFragmentDialog_.builder()
                        .dialogTitle(msgDialog)
                        .detailsLink(getString(R.string.clx_payment_error_detail_link))
                        .dialogContent(customError.getUserMessage())
                        .detailsContent(customError.getUserMessageDetails())
                        .positiveButton(R.string.ok)
                        .build().show(getFragmentManager(), SERVER_ERROR_DIALOG);
            }
        }
    }

    /**
     * On a successful result with data, the logo is shown only when the base64 string is non-empty
     * and the mobile logo flag is TRUE; otherwise only the background colour, if any, is applied.
     * Whenever the logo stays hidden, the name is shown instead, and the watchdog is always
     * cancelled at the end.
     */
    @SuppressWarnings("unused")
    public void onEvent(FinancialIstituteAdditionalDataTask.Result result) {

        FinancialInstituteAdditionalDataDto financialInstituteAdditionalDataDto = result.getResult();
        if (result.isSucceeded() && financialInstituteAdditionalDataDto != null) {

            mFinancialInstituteAdditionalDataDto = financialInstituteAdditionalDataDto;
            if (financialInstituteAdditionalDataDto.getLogoBase64() != null && mFinancialInstituteAdditionalDataDto.getLogoBase64().length() > 0 &&
                    Boolean.TRUE.equals(mFinancialInstituteAdditionalDataDto.getLogoAvailableForMobile())) {
                mFinancialInstituteLogoImageView.setVisibility(0); //VISIBLE
                mFinancialInstituteNameTextView.setVisibility(8); //GONE

                setupLogoAndBackground(
                        BitmapHelper.stringToBitMap(mFinancialInstituteAdditionalDataDto.getLogoBase64()),
                        mFinancialInstituteAdditionalDataDto.getBackgroundColor(),
                        financialInstituteAdditionalDataDto.getFinancialInstituteUrl());

            } else {
                if (financialInstituteAdditionalDataDto.getBackgroundColor() != null) {
                    mFinancialInstituteHeader.setBackgroundColor(Color.parseColor(financialInstituteAdditionalDataDto.getBackgroundColor()));
                }
            }
        }

        // Covers a failed task, a missing result and the no-logo case alike.
        if (mFinancialInstituteLogoImageView.getVisibility() != 0) { // != VISIBLE
            mFinancialInstituteNameTextView.setVisibility(0); // VISIBLE
            mFinancialInstituteNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The data stays null when the task failed, so the click then does nothing.
                    if (mFinancialInstituteAdditionalDataDto != null) {
                        openUrlBrowser(mFinancialInstituteAdditionalDataDto.getFinancialInstituteUrl());
                    }
                }
            });
        }
        // Cancels the pending watchdog by its id so it cannot show the name over the logo later;
        // false means a watchdog that is already running is not interrupted.
        BackgroundExecutor.cancelAll("WATCH_DOG_ADDITIONAL_DATA_NAME", false);
    }

    /**
     * Posts to the main thread, because the watchdog runs on a background thread and views must be
     * touched on the main one.
     */
    @UiThread
    void showFinancialInstituteNameText() {
        mFinancialInstituteNameTextView.setVisibility(0); // VISIBLE
    }

    /**
     * Runs on the background executor after the activity's delay; the id lets onEvent cancel it,
     * and the serial key queues runs with the same key one after another.
     */
    @Background(delay = ClxPaymentFormActivity.WATCH_DOG_ADDITIONAL_DATA_DELAY,
            id = "WATCH_DOG_ADDITIONAL_DATA_NAME", serial = "WATCH_DOG_ADDITIONAL_DATA_NAME")
    void watchDogIconBackAdditionalData() {
        showFinancialInstituteNameText();
    }

    /**
     * One callbacks class serves all three loader ids. It keeps no state of its own and works
     * through the fragment's fields, so new instances can be passed freely.
     */
    public class ClxPaymentLoaderCallback implements LoaderManager.LoaderCallbacks<AsyncTaskResult<ClxPaymentLoaderData>> {
        @Override
        public Loader<AsyncTaskResult<ClxPaymentLoaderData>> onCreateLoader(int id, final Bundle args) {
            EpofLog.i(LOGGER, "onCreateLoader : id = " + id);
            // Clears the once-only flag and shows progress. The loader asks for the payment terms
            // state and, only when the latest terms are not accepted, prepares an agreement check
            // whose result travels with the data.
            if (id == TNB_CHECK_LOADER_ID) {
                mResultOfCheckTnbAlreadyVerified = false;
                showStatus(StatusView.Status.PROGRESS, getString(R.string.clx_status_update_progress), null);

                return new AbstractAsyncTaskLoader<ClxPaymentLoaderData>(getActivity()) {

                    @Override
                    public ClxPaymentLoaderData computeResult() throws Exception {

                        UserTermsAndConditionsStateResponseDto userTermsAndConditionsStateResponseDto =
                                SystemRestService_.getInstance_(getActivity()).termsAndConditionsState(TermsAndConditionsType.Payment);
                        CheckTermsAndConditionsParameter checkTermsAndConditionsParameter = null;
                        TermsAndConditionsStateTaskResult stateTaskResult = null;
                        // When the terms are accepted, both extra values stay null and
                        // onLoadFinished starts the payment without them.
                        if (!userTermsAndConditionsStateResponseDto.getIsLastAccepted()) {
                            checkTermsAndConditionsParameter = new CheckTermsAndConditionsParameter(TermsAndConditionsType.Payment, null);
                            stateTaskResult = mAgreementManager.verifyAgreement(checkTermsAndConditionsParameter, getActivity());
                        }
                        return new ClxPaymentLoaderData(userTermsAndConditionsStateResponseDto.getIsLastAccepted(),
                                checkTermsAndConditionsParameter,
                                stateTaskResult);
                    }
                };
            } else if (id == PAY_CLX_INIT_LOADER_ID) {
                showStatus(StatusView.Status.PROGRESS, getString(R.string.clx_payment_init), null);
                return new AbstractAsyncTaskLoader<ClxPaymentLoaderData>(getActivity()) {
                    @Override
                    public ClxPaymentLoaderData computeResult() throws Exception {
                        // Sends the payment ids and wraps the first reply, which the poll loader
                        // then continues from.
                        return new ClxPaymentLoaderData(PaymentRestService_.getInstance_(getActivity()).sendClxPayment(args.getStringArray(PARAM_NAME_PAYMENT_IDS)));
                    }
                };
            } else if (id == PAY_CLX_POLL_LOADER_ID) {
                showStatus(StatusView.Status.PROGRESS, getString(R.string.clx_payment_progress), null);
                return new AbstractAsyncTaskLoader<ClxPaymentLoaderData>(getActivity()) {
                    @Override
                    public ClxPaymentLoaderData computeResult() throws Exception {
                        try {
                            PaymentRestService paymentRestService = PaymentRestService_.getInstance_(getActivity());
                            ClxPaymentResponseDto clxPaymentResponseDto = (ClxPaymentResponseDto) args.getSerializable(PARAM_NAME_PAYMENT_RESPONSE);
                            ClxPaymentRequestDto clxPaymentRequestDto;

                            // Each round builds a request from the previous reply and sends it,
                            // and the new reply replaces the old one. NeedsInput, Error,
                            // Transferred and Canceled end the loop, while any other status sleeps
                            // 2000 ms and repeats. For example, two other replies followed by
                            // Transferred take three calls and two sleeps, about 4 s plus call
                            // time.
                            while (true) {
                                clxPaymentRequestDto = createClxPaymentRequest(clxPaymentResponseDto);
                                clxPaymentResponseDto = paymentRestService.continueClxPayment(clxPaymentRequestDto);

                                ClxPaymentResponseDto.ClxPaymentStatus clxPaymentStatus = clxPaymentResponseDto.getStatus();
                                EpofLog.d(LOGGER, "JobId: " + clxPaymentResponseDto.getJobId() + " Status: " + clxPaymentStatus.toString());

                                switch (clxPaymentStatus) {
                                    case NeedsInput:
                                    case Error:
                                    case Transferred:
                                    case Canceled:
                                        return new ClxPaymentLoaderData(clxPaymentResponseDto);
                                    default:
                                        Thread.sleep(POLL_PERIOD_MS);
                                }
                            }
                        } catch (TechnicalException technicalException) {
                            // Only TechnicalException is logged here, and it is rethrown
                            // unchanged; onLoadFinished reads failures through
                            // data.getException().
                            EpofLog.e(LOGGER, "Clx payment error", technicalException);
                            throw technicalException;
                        }
                    }
                };
            }
            // Reached only for an id other than the three loader ids.
            throw new RuntimeException("Loader not found");
        }

        @Override
        public void onLoadFinished(Loader<AsyncTaskResult<ClxPaymentLoaderData>> loader, AsyncTaskResult<ClxPaymentLoaderData> data) {
            // A confirmed terms state starts the payment. Otherwise the agreement PDF is shown,
            // and its outcome returns as a TermsAndConditionsStateOutTaskResult event. A failed or
            // null result shows the error status.
            if (loader.getId() == TNB_CHECK_LOADER_ID && !mResultOfCheckTnbAlreadyVerified) {
                mResultOfCheckTnbAlreadyVerified = true;
                if (data != null && data.isSucceeded()) {
                    if (data.getResult().isTnbConfirmed()) {
                        startPaymentProcess();
                    } else {
                        startTnbView(data.getResult().getCheckTermsAndConditionsParameter(), data.getResult().getTermsAndConditionsStateTaskResult());
                    }
                } else {
                    showServerErrorStatus(R.string.error_financial_service_unavailable, data != null ? data.getException() : null);
                }

            } else if (loader.getId() == PAY_CLX_INIT_LOADER_ID) {
                // On success the reply is stored and polling starts from it, reusing this
                // callbacks object; on failure the reply is dropped and an error is shown.
                EpofLog.d(LOGGER, "onFinishInitCall");
                if (data.isSucceeded()) {
                    mClxPaymentResponseDto = data.getResult().clxPaymentResponseDto;
                    Bundle params = new Bundle();
                    params.putSerializable(PARAM_NAME_PAYMENT_RESPONSE, mClxPaymentResponseDto);
                    getLoaderManager().restartLoader(PAY_CLX_POLL_LOADER_ID, params, this);
                } else {
                    mClxPaymentResponseDto = null;
                    showServerErrorStatus(R.string.error_financial_service_unavailable, data.getException());
                }
            } else if (loader.getId() == PAY_CLX_POLL_LOADER_ID) {
                EpofLog.d(LOGGER, "onFinishPolling");
                // NeedsInput builds the next form page. Transferred shows success and makes
                // continue visible, because showStatus hid it just before, so next can complete.
                // Error shows an error status, and Canceled tells the host the payment was
                // aborted.
                if (data != null && data.isSucceeded() && data.getResult() != null) {
                    mClxPaymentResponseDto = data.getResult().clxPaymentResponseDto;
                    if (mClxPaymentResponseDto != null) {
                        switch (mClxPaymentResponseDto.getStatus()) {
                            case NeedsInput:
                                buildForm(data.getResult().clxPaymentResponseDto.getCurrentPage());
                                break;
                            case Transferred:
                                showStatus(StatusView.Status.SUCCESS, getString(R.string.clx_payment_success), null);
                                if (mActionContinue != null) {
                                    mActionContinue.setVisible(true);
                                }
                                break;
                            case Error:
                                showStatus(StatusView.Status.ERROR, getString(R.string.error_financial_service_unavailable), null);
                                break;
                            case Canceled:
                                mCallback.onAbortPaymentGenericForm();
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // Dropping the reply makes next do nothing and cancel abort directly.
                    mClxPaymentResponseDto = null;
                    showServerErrorStatus(R.string.error_financial_service_unavailable, data != null ? data.getException() : null);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncTaskResult<ClxPaymentLoaderData>> loader) {
        }
    }

    /**
     * Result holder shared by the loaders. The terms check uses the three-argument constructor and
     * the init and poll loaders use the reply constructor, so the other fields keep their defaults
     * of false or null.
     */
    public class ClxPaymentLoaderData {
        private boolean mTnbConfirmed;
        private CheckTermsAndConditionsParameter checkTermsAndConditionsParameter;
        private TermsAndConditionsStateTaskResult termsAndConditionsStateTaskResult;
        private ClxPaymentResponseDto clxPaymentResponseDto;

        public ClxPaymentLoaderData(ClxPaymentResponseDto clxPaymentResponseDto) {
            this.clxPaymentResponseDto = clxPaymentResponseDto;
        }

        public ClxPaymentLoaderData(boolean mTnbConfirmed, CheckTermsAndConditionsParameter checkTermsAndConditionsParameter, TermsAndConditionsStateTaskResult termsAndConditionsStateTaskResult) {
            this.mTnbConfirmed = mTnbConfirmed;
            this.checkTermsAndConditionsParameter = checkTermsAndConditionsParameter;
            this.termsAndConditionsStateTaskResult = termsAndConditionsStateTaskResult;
        }

        public TermsAndConditionsStateTaskResult getTermsAndConditionsStateTaskResult() {
            return termsAndConditionsStateTaskResult;
        }

        public CheckTermsAndConditionsParameter getCheckTermsAndConditionsParameter() {
            return checkTermsAndConditionsParameter;
        }

        public boolean isTnbConfirmed() {
            return mTnbConfirmed;
        }

    }

    /**
     * Applies the colour when one is given, scales the logo to the screen's display metrics, and
     * opens the bank URL when the logo is tapped.
     */
    public void setupLogoAndBackground(Bitmap logoBitmap, String backgroundColor, final String financialInstituteUrl) {
        if (backgroundColor != null) {
            mFinancialInstituteHeader.setBackgroundColor(Color.parseColor(backgroundColor));
        }

        mFinancialInstituteLogoImageView.setImageBitmap(
                BitmapHelper.getScaledLogoBitmap(logoBitmap, getResources().getDisplayMetrics()));
        mFinancialInstituteLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openUrlBrowser(financialInstituteUrl);
            }
        });
    }

    /**
     * Acts on the last reply's status: Transferred completes, Error reports an error, and any
     * other status, such as NeedsInput, submits the form. Without a reply nothing happens.
     */
    private void next() {
        if (mClxPaymentResponseDto != null) {
            switch (mClxPaymentResponseDto.getStatus()) {
                case Transferred:
                    mCallback.onCompletePaymentGenericForm();
                    break;
                case Error:
                    mCallback.onPaymentError();
                    break;
                default:
                    sendForm();
                    break;
            }
        }
    }

    /**
     * Hides the keyboard only when the input method is currently accepting text.
     */
    private void hideSoftKeyBoard() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Sends nothing while the form is invalid. Otherwise it selects the default button key and
     * copies the field values into the current page. It then restarts the poll loader with the
     * reply, so the first continue request carries the input.
     */
    private void sendForm() {
        if (mGenericForm.validateForm()) {
            hideSoftKeyBoard();
            PageDto pageDto = mClxPaymentResponseDto.getCurrentPage();
            mClxPaymentResponseDto.getMetaXChange().getButtons().setValue(mClxPaymentResponseDto.getMetaXChange().getButtons().getDefaultButtonKey());
            mGenericForm.updateModel(pageDto);

            Bundle params = new Bundle();
            params.putSerializable(PARAM_NAME_PAYMENT_RESPONSE, mClxPaymentResponseDto);
            getLoaderManager().restartLoader(PAY_CLX_POLL_LOADER_ID, params, new ClxPaymentLoaderCallback());
        }
    }

    /**
     * While the server waits for input, the cancel button key is sent through the poll loader, and
     * a Canceled reply then reaches onAbortPaymentGenericForm in onLoadFinished. In every other
     * state the host is told to abort at once.
     */
    private void cancel() {
        if (mClxPaymentResponseDto != null && mClxPaymentResponseDto.getStatus() == ClxPaymentResponseDto.ClxPaymentStatus.NeedsInput) {
            mClxPaymentResponseDto.getMetaXChange().getButtons().setValue(mClxPaymentResponseDto.getMetaXChange().getButtons().getCancelButtonKey());

            Bundle params = new Bundle();
            params.putSerializable(PARAM_NAME_PAYMENT_RESPONSE, mClxPaymentResponseDto);
            getLoaderManager().restartLoader(PAY_CLX_POLL_LOADER_ID, params, new ClxPaymentLoaderCallback());
        } else {
            mCallback.onAbortPaymentGenericForm();
        }
    }

    /**
     * Carries the mandate, job, batch and contract ids and the other state over from the reply, so
     * each continue call refers to the same job. The MetaXChange passed along holds the button
     * value that sendForm or cancel set.
     */
    private ClxPaymentRequestDto createClxPaymentRequest(ClxPaymentResponseDto clxPaymentResponseDto) {
        ClxPaymentRequestDto clxPaymentRequestDto = new ClxPaymentRequestDto();
        clxPaymentRequestDto.setMandateId(clxPaymentResponseDto.getMandateId());
        clxPaymentRequestDto.setJobId(clxPaymentResponseDto.getJobId());
        clxPaymentRequestDto.setBatchId(clxPaymentResponseDto.getBatchId());
        clxPaymentRequestDto.setContractId(clxPaymentResponseDto.getContractId());
        clxPaymentRequestDto.setMetaXChange(clxPaymentResponseDto.getMetaXChange());
        clxPaymentRequestDto.setInvoiceIds(clxPaymentResponseDto.getInvoiceIds());
        clxPaymentRequestDto.setUserPaymentIds(clxPaymentResponseDto.getUserPaymentIds());
        clxPaymentRequestDto.setPaymentTransfered(clxPaymentResponseDto.getPaymentTransfered());
        clxPaymentRequestDto.setUserCancelled(clxPaymentResponseDto.getUserCancelled());
        clxPaymentRequestDto.setJobType(clxPaymentResponseDto.getJobType());
        return clxPaymentRequestDto;
    }

    /**
     * Hides the form and shows the status view, preferring the server's message and details over
     * the given text when the server message is non-empty. Continue is hidden, so callers that
     * need it must show it afterwards.
     */
    private void showStatus(StatusView.Status status, String message, CustomError customError) {
        mGenericForm.setVisibility(View.GONE);
        mStatusView.setVisibility(View.VISIBLE);

        if (customError != null && StringUtils.isNotEmpty(customError.getUserMessage())) {
            mStatusView.configure(status, customError.getUserMessage(), customError.getUserMessageDetails(), getActivity());
        } else {
            mStatusView.configure(status, message);
        }

        if (mActionContinue != null) {
            mActionContinue.setVisible(false);
        }
    }

    /**
     * Counterpart of showStatus: form shown, status hidden, continue shown if the item exists.
     */
    private void showGenericForm() {
        mStatusView.setVisibility(View.GONE);
        mGenericForm.setVisibility(View.VISIBLE);
        if (mActionContinue != null) {
            mActionContinue.setVisible(true);
        }
    }

    private void startTnbView(CheckTermsAndConditionsParameter checkTermsAndConditionsParameter, TermsAndConditionsStateTaskResult taskResult) {
        // Shows the agreement PDF built from the terms check result; the user's answer arrives
        // later as a TermsAndConditionsStateOutTaskResult event.
        mAgreementManager.showPdfDisclaimer(taskResult, checkTermsAndConditionsParameter, getActivity());
    }

    /**
     * Removes the sticky event first so onResume cannot replay it. Acceptance starts the payment,
     * and anything else aborts the form.
     */
    @SuppressWarnings("unused")
    public void onEvent(TermsAndConditionsStateOutTaskResult result) {
        EpofApplication.getEventBus().removeStickyEvent(TermsAndConditionsStateOutTaskResult.class);
        if (result.isSucceeded()) {
            startPaymentProcess();
        } else {
            mCallback.onAbortGenericForm();
        }
    }

    /**
     * Server errors pass their error through, and validation errors use only the first entry,
     * formatted as parameter and message. For example, parameter amount with message invalid gives
     * "amount : invalid". Any other or null exception leaves only the given string resource to
     * show.
     */
    private void showServerErrorStatus(int errorMessageId, Exception exception) {
        CustomError customError = null;

        if (exception instanceof GenericServerErrorException) {
            customError = ((GenericServerErrorException) exception).getServerError();
        } else if (exception instanceof GenericServerValidationsErrorException) {
            // only the first validation error is shown
            ValidationError validationError = (((GenericServerValidationsErrorException) exception).getValidationErrors()).getValidationErrors().get(0);
            customError = new CustomError(validationError.getSystemMessage(),
                    validationError.getParameterName() + " : " + validationError.getUserMessage(),
                    validationError.getUserMessageDetails());
        }

        showStatus(StatusView.Status.ERROR, getString(errorMessageId), customError);
    }

    /**
     * Callbacks the host activity must implement to learn how the payment ended.
     */
    public interface Listener {

        /**
         * Used to indicate that error occurred while continuing (after user interaction) for the payment process.
         */
        void onPaymentError();

        /**
         * Used to indicate that the payment process is successfully completed and goal is reached.
         */
        void onCompletePaymentGenericForm();

        /**
         * Used to indicate that the process is aborted.
         */
        void onAbortPaymentGenericForm();

        /**
         * Called when the terms are not accepted after the agreement screen, which differs from
         * the payment aborts reported through onAbortPaymentGenericForm.
         */
        void onAbortGenericForm();

    }
}
