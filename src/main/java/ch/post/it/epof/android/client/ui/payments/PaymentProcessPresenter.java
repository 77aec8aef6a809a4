/*
 * Runs a payment through three background loaders in a fixed order: a terms-and-conditions check,
 * the payment submission, then status polling. payMdp starts the flow with the terms check.
 * Accepted terms, or a successful accept event in onEvent, lead to startStatusUpdateProcess, which
 * re-enters onResume in forced mode to submit the payment. A successful submission starts polling,
 * and the polling result switches the host to a success, rejected or error step. The two payment
 * id fields record how far the flow got, and onResume uses them to reattach the matching loader.
 * The host must set a listener first and forward onResume and onPause.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.MdpPaymentProcessStepType;
import ch.post.it.epof.android.client.domain.model.MdpPaymentProgress;
import ch.post.it.epof.android.client.domain.model.TermsAndConditionsType;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.loaders.AbstractAsyncTaskLoader;
import ch.post.it.epof.android.client.process.agreement.AgreementManager;
import ch.post.it.epof.android.client.rest.dto.UserTermsAndConditionsStateResponseDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService_;
import ch.post.it.epof.android.client.rest.system.SystemRestService_;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.parameter.CheckTermsAndConditionsParameter;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateOutTaskResult;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateTaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentProcessPresenter {

    static final private Logger LOGGER = LoggerFactory.getLogger(PaymentProcessPresenter.class);

    //Loader id
    private final static int TNB_CHECK_LOADER_ID = 699000;
    private final static int PAY_MDP_INVOICE_LOADER_ID = 699050;
    private final static int POLL_MDP_INVOICE_LOADER_ID = 699100;

    /**
     * Exposes the submit and poll loader ids so the host can match them against the ids it
     * receives in onRestartLoader and onDestroyLoader.
     */
    public int getLoaderPayMdpId() {
        return PAY_MDP_INVOICE_LOADER_ID;
    }

    public int getLoaderPollMdpId() {
        return POLL_MDP_INVOICE_LOADER_ID;
    }

    //Bundle parameter
    private final static String MDP_PAYMENT_ID = "MDP_PAYMENT_ID";
    /**
     * Bundle keys: USER_PAYMENT_ID carries a String for the submit and terms loaders, and
     * MDP_PAYMENT_ID carries a long for the poll loader.
     */
    private final static String USER_PAYMENT_ID = "USER_PAYMENT_ID";

    /**
     * Pause in milliseconds between two poll requests, passed to Thread.sleep.
     */
    private final static long POLL_MDP_PERIOD = 1000; //1sec

    /**
     * Non-null from payMdp until the submit loader finishes, meaning the payment still has to be
     * submitted; onResume checks this field first.
     */
    private String mCurrentUserPaymentId;
    /**
     * Starts as the constructor value, is replaced by the server payment id after a successful
     * submission, and is cleared when polling finishes; onResume resumes polling when only this
     * field is set.
     */
    private Long mCurrentMdpPaymentId;
    /**
     * Must be an AppCompatActivity, because startStatusUpdateProcess casts it to Activity and
     * onResume casts that to AppCompatActivity.
     */
    private Context mCurrentContext;
    /**
     * Used without null checks in payMdp, onEvent and every loader result, so addActivityListener
     * must be called before any of them.
     */
    private PaymentProcessLister mListener;

    protected AgreementManager mAgreementManager;
    private boolean onAbortMDPCaled = false;
    private boolean onPayForced = false;

    public PaymentProcessPresenter(Long mdpPaymentId, Context context, AgreementManager agreementManager) {
        mCurrentMdpPaymentId = mdpPaymentId;
        this.mCurrentContext = context;
        this.mAgreementManager = agreementManager;
    }

    public void addActivityListener(PaymentProcessLister listener) {
        this.mListener = listener;
    }

    public void onResume(Activity activity) {
        this.onResume(activity, false);
    }

    /**
     * Registers for event-bus delivery, then reattaches the loader that matches the stored ids:
     * the terms check or the submission while a user payment id is pending, and polling when only
     * the MDP id is left.
     */
    public void onResume(Activity activity, boolean forcePay) {
        onAbortMDPCaled = false;
        onPayForced = forcePay;

        // The isRegistered guard prevents a second registration when startStatusUpdateProcess
        // re-enters onResume while the presenter is already registered.
        if(!EpofApplication.getEventBus().isRegistered(this))
            EpofApplication.getEventBus().registerSticky(this);

        if (onAbortMDPCaled || (onPayForced && !forcePay))
            return;


        // A pending user payment id means the payment has not been submitted yet.
        if (mCurrentUserPaymentId != null) {

            // Recall application state
            Bundle args = new Bundle();
            args.putString(USER_PAYMENT_ID, mCurrentUserPaymentId);

            // A normal resume reruns the terms check; the forced resume comes after the terms were
            // accepted and submits the payment. initLoader reuses an existing loader with the same
            // id instead of starting a new one.
            if(!forcePay)
                ((AppCompatActivity) activity).getSupportLoaderManager().initLoader(TNB_CHECK_LOADER_ID, args, new MdpPaymentLoaderCallback());
            else
                ((AppCompatActivity) activity).getSupportLoaderManager().initLoader(PAY_MDP_INVOICE_LOADER_ID, args, new MdpPaymentLoaderCallback());

        } else if (mCurrentMdpPaymentId != null) {

            // Recall application state
            Bundle args = new Bundle();
            args.putLong(MDP_PAYMENT_ID, mCurrentMdpPaymentId);

            // Finished latest step (mdp Invoice paying step) --> Poll mdp payment
            ((AppCompatActivity) activity).getSupportLoaderManager().initLoader(POLL_MDP_INVOICE_LOADER_ID, args, new MdpPaymentLoaderCallback());

        }
    }

    /**
     * Re-enters onResume with forcePay true; while mCurrentUserPaymentId is set, this starts the
     * submit loader.
     */
    protected void startStatusUpdateProcess() {
        onResume((Activity) mCurrentContext, true);
    }

    /**
     * Only unregisters from the bus; loaders keep running and deliver their results on the next
     * resume.
     */
    public void onPause() {
        EpofApplication.getEventBus().unregister(this);
    }

    /**
     * Hands the parameter and state built by the terms-check loader to the agreement manager,
     * which shows the terms PDF.
     */
    private void startTnbView(CheckTermsAndConditionsParameter checkTermsAndConditionsParameter , TermsAndConditionsStateTaskResult termsAndConditionsStateTaskResult ) {
        mAgreementManager.showPdfDisclaimer(termsAndConditionsStateTaskResult,  checkTermsAndConditionsParameter, mCurrentContext);
    }

    //Continue the payment once the terms and conditions are accepted, abort otherwise
    public void onEvent(TermsAndConditionsStateOutTaskResult result) {
        // Removing the sticky event stops it from being delivered again by registerSticky on the
        // next onResume, which would otherwise restart or abort the payment a second time.
        EpofApplication.getEventBus().removeStickyEvent(TermsAndConditionsStateOutTaskResult.class);
        if(result.isSucceeded()) {
            startStatusUpdateProcess();
        } else {
            // The flag is set before the listener is told to abort.
            onAbortMDPCaled = true;
            mListener.onAbortMDP();
        }
    }

    /**
     * Shows the waiting step and marks a payment as pending, then starts the terms check.
     * mCurrentMdpPaymentId must be non-null here, because its toString call would otherwise throw.
     */
    public void payMdp() {
        mListener.onSwitchStepType(MdpPaymentProcessStepType.MDP_PAYMENT_WAITING, null);

        // Only a successful poll result in mdpPollFinished sets this back to false.
        EpofSharedPreferences.setPendingPayment(true);

        // Recall application state
        mCurrentUserPaymentId = mCurrentMdpPaymentId.toString();
        // The user payment id is the decimal text of the MDP id, for example 42L becomes "42".
        // Keeping it in the field lets onResume restart the flow after an interruption.
        Bundle args = new Bundle();
        args.putString(USER_PAYMENT_ID, mCurrentUserPaymentId);

        mListener.onRestartLoader(TNB_CHECK_LOADER_ID, args, new MdpPaymentLoaderCallback());
    }

    /**
     * Callbacks the host provides: abort the flow, start or destroy a loader on the presenter's
     * behalf, and switch the displayed step, with an optional error message.
     */
    public interface PaymentProcessLister {
        void onAbortMDP();
        void onRestartLoader(int id, Bundle args, MdpPaymentLoaderCallback callback);
        void onDestroyLoader(int id);
        void onSwitchStepType(MdpPaymentProcessStepType mdpFixedPaymentProcessStepType, String message);
    }

    /**
     * Result holder shared by all three loaders. The progress constructor serves the submit and
     * poll loaders, and the three-argument constructor serves the terms check; fields the chosen
     * constructor does not set stay null or false.
     */
    public class MdpPaymentLoaderData {

        /**
         * Package-private, so onLoadFinished and mdpPayFinished read it directly.
         */
        MdpPaymentProgress mdpPaymentProgress;

        public MdpPaymentLoaderData(MdpPaymentProgress result) { this.mdpPaymentProgress = result;}

        private boolean mTnbConfirmed;
        private CheckTermsAndConditionsParameter checkTermsAndConditionsParameter;
        private TermsAndConditionsStateTaskResult termsAndConditionsStateTaskResult;

        public MdpPaymentLoaderData(boolean mTnbConfirmed, CheckTermsAndConditionsParameter checkTermsAndConditionsParameter, TermsAndConditionsStateTaskResult termsAndConditionsStateTaskResult) {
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

        public boolean ismTnbConfirmed() {
            return mTnbConfirmed;
        }
    }

    //Loader callbacks for the terms check, payment and polling steps
    public class MdpPaymentLoaderCallback implements LoaderManager.LoaderCallbacks<AsyncTaskResult<MdpPaymentLoaderData>> {

        /**
         * Builds the loader for the given id. Each computeResult runs in the background, and args
         * is final so the anonymous loaders can read it. Any unknown id throws.
         */
        @Override
        public Loader<AsyncTaskResult<MdpPaymentLoaderData>> onCreateLoader(int id, final Bundle args) {

            switch (id) {
                //Check if TNB Have been accepted
                case TNB_CHECK_LOADER_ID: {
                    return new AbstractAsyncTaskLoader<MdpPaymentLoaderData>(mCurrentContext) {
                        @Override
                        public MdpPaymentLoaderData computeResult() throws Exception {

                            SystemRestService_ ws = SystemRestService_.getInstance_(mCurrentContext);
                            UserTermsAndConditionsStateResponseDto userTermsAndConditionsStateResponseDto = null;
                            userTermsAndConditionsStateResponseDto = ws.termsAndConditionsState(TermsAndConditionsType.Payment);
                            TermsAndConditionsStateTaskResult termsAndConditionsStateTaskResult = null;
                            CheckTermsAndConditionsParameter checkTermsAndConditionsParameter = null;
                            // The terms are verified only when the latest version is not yet
                            // accepted. Otherwise the parameter and state stay null, and
                            // onLoadFinished takes the accepted branch.
                            if(!userTermsAndConditionsStateResponseDto.getIsLastAccepted()) {
                                checkTermsAndConditionsParameter = new CheckTermsAndConditionsParameter(TermsAndConditionsType.Payment, null);
                                termsAndConditionsStateTaskResult = mAgreementManager.verifyAgreement(checkTermsAndConditionsParameter, mCurrentContext);

                            }
                            return new MdpPaymentLoaderData(userTermsAndConditionsStateResponseDto.getIsLastAccepted(), checkTermsAndConditionsParameter, termsAndConditionsStateTaskResult);
                        }
                    };
                }

                //Launch the MDP payment
                case PAY_MDP_INVOICE_LOADER_ID: {
                    return new AbstractAsyncTaskLoader<MdpPaymentLoaderData>(mCurrentContext) {
                        @Override
                        public MdpPaymentLoaderData computeResult() throws Exception {
                            PaymentRestService mdpPaymentRestService = PaymentRestService_.getInstance_(mCurrentContext);
                            // Submits the payment using the string id that payMdp or onResume put
                            // in the bundle.
                            MdpPaymentProgress result = mdpPaymentRestService.payMdpInvoice(args.getString(USER_PAYMENT_ID));
                            return new MdpPaymentLoaderData(result);
                        }
                    };
                }

                //Poll the MDP payment until it is completed
                case POLL_MDP_INVOICE_LOADER_ID: {
                    return new AbstractAsyncTaskLoader<MdpPaymentLoaderData>(mCurrentContext) {
                        @Override
                        public MdpPaymentLoaderData computeResult() throws Exception {
                            PaymentRestService mdpPaymentRestService = PaymentRestService_.getInstance_(mCurrentContext);
                            MdpPaymentProgress result;

                            // Bundle.getLong returns 0 when the key is absent.
                            Long paymentId = args.getLong(MDP_PAYMENT_ID);

                            // One request per pass, with a one-second sleep after each incomplete
                            // answer. For example, completion on the third request returns after
                            // about two seconds of sleeping. Once the loader's cancellation flag
                            // is set, the loop ends and null is returned.
                            while (!backgroundLoadingCancelled) {

                                result = mdpPaymentRestService.pollMdpInvoice(paymentId);

                                if(result.isCompleted()) {
                                    return new MdpPaymentLoaderData(result);
                                }

                                // An interrupt makes Thread.sleep throw InterruptedException,
                                // which leaves computeResult because it is declared to throw
                                // Exception.
                                Thread.sleep(POLL_MDP_PERIOD);
                            }

                            //Loading cancelled
                            return null;
                        }
                    };
                }
                default:
                    throw new RuntimeException("Loader not found");
            }
        }

        /**
         * Routes each loader's result by id. After the submit and poll loaders finish, their id
         * field is cleared and the loader is destroyed, so a later onResume does not repeat that
         * step.
         */
        @Override
        public void onLoadFinished(Loader<AsyncTaskResult<MdpPaymentLoaderData>> loader, final AsyncTaskResult<MdpPaymentLoaderData> data) {
            switch(loader.getId()) {
                case TNB_CHECK_LOADER_ID: {
                    // When data is null, a null exception is passed, and displayException falls
                    // back to the default message.
                    if(data == null || !data.isSucceeded()) {
                        displayException(R.string.error_financial_service_unavailable, data == null ? null : data.getException());
                    } else {
                        // Accepted terms go straight to submission; otherwise the terms PDF is
                        // shown first.
                        if(data.getResult().ismTnbConfirmed()) {
                            startStatusUpdateProcess();
                        } else {
                            startTnbView(data.getResult().getCheckTermsAndConditionsParameter(), data.getResult().getTermsAndConditionsStateTaskResult());
                        }
                    }
                    break;
                }
                case PAY_MDP_INVOICE_LOADER_ID: {
                    // Clearing the user id first stops onResume from submitting the payment again.
                    mCurrentUserPaymentId = null;
                    mListener.onDestroyLoader(PAY_MDP_INVOICE_LOADER_ID);

                    //Poll MDP
                    if(data.isSucceeded()) {
                        MdpPaymentProgress result = data.getResult().mdpPaymentProgress;

                        // The server-side payment id is stored so onResume can resume polling, and
                        // it is passed to the poll loader. The current callback object is reused.
                        mCurrentMdpPaymentId = result.getData().getPaymentId();
                        Bundle args = new Bundle();
                        args.putLong(MDP_PAYMENT_ID, result.getData().getPaymentId());

                        mListener.onRestartLoader(POLL_MDP_INVOICE_LOADER_ID, args, this);
                    }

                    // Runs on both success and failure, so the user sees either the next step or
                    // an error.
                    mdpPayFinished(data);
                    break;
                }
                case POLL_MDP_INVOICE_LOADER_ID: {
                    mCurrentMdpPaymentId = null;
                    mListener.onDestroyLoader(POLL_MDP_INVOICE_LOADER_ID);
                    mdpPollFinished(data);
                    break;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncTaskResult<MdpPaymentLoaderData>> loader) {
        }

        /**
         * new Handler() posts to the current thread's looper, so the step switch runs after
         * onLoadFinished has returned.
         */
        void mdpPayFinished(final AsyncTaskResult<MdpPaymentLoaderData> data) {

            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if(data.isSucceeded()) {
                        // Only a payment that needs user interaction leaves the waiting step here;
                        // otherwise the waiting step stays visible while polling runs.
                        if(data.getResult().mdpPaymentProgress.isUserInteraction()) {
                            mListener.onSwitchStepType(MdpPaymentProcessStepType.MDP_PAYMENT_GOTO_MAIN_APP, null);
                        }
                    } else {
                        displayException(R.string.payment_submit_error_title, data.getException());
                    }
                }
            });
        }

        /**
         * Clears the pending-payment flag on success. The rejected step is chosen only when
         * progress data is present and its status was not updated; every other successful case,
         * including a null result from a cancelled poll, leads to the success step.
         */
        void mdpPollFinished(final AsyncTaskResult<MdpPaymentLoaderData> data) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if(data.isSucceeded()) {
                        EpofSharedPreferences.setPendingPayment(false);
                        if(data.getResult() != null && data.getResult().mdpPaymentProgress != null && !data.getResult().mdpPaymentProgress.getData().isStatusUpdated()) {
                            mListener.onSwitchStepType(MdpPaymentProcessStepType.MDP_PAYMENT_REJECTED, null);
                        } else {
                            mListener.onSwitchStepType(MdpPaymentProcessStepType.MDP_PAYMENT_SUCCESS, null);
                        }

                    } else  {
                        displayException(R.string.payment_submit_error_title, data.getException());
                    }
                }
            });
        }

        /**
         * Takes the user message of the validation error for the null parameter from a technical
         * or business exception. Any other exception type, a null exception, missing info or a
         * null message all fall back to the generic service-unavailable text.
         */
        private void displayException(int titleId, Exception exception) {

            String message = null;
            if(exception instanceof TechnicalException) {
                TechnicalException technicalException = (TechnicalException) exception;
                if (technicalException.getInfo() != null && technicalException.getInfo().getValidationErrorForParameter(null).getUserMessage() != null) {
                    message = technicalException.getInfo().getValidationErrorForParameter(null).getUserMessage();
                }
            } else if(exception instanceof BusinessException) {
                BusinessException businessException = (BusinessException) exception;
                if(businessException.getInfo() != null && businessException.getInfo().getValidationErrorForParameter(null).getUserMessage() != null) {
                    message = businessException.getInfo().getValidationErrorForParameter(null).getUserMessage();
                }
            }

            if(message == null)
                message  = mCurrentContext.getString(R.string.error_financial_service_unavailable);

            mListener.onSwitchStepType(MdpPaymentProcessStepType.MDP_PAYMENT_ERROR, message);
        }
    }



}
