package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.clx.ClxPaymentRequestDto;
import ch.post.it.epof.android.client.rest.dto.clx.ClxPaymentResponseDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

/**
 * Task that continues a CLX payment with the given payment request and posts the result on the
 * event bus.
 */
public class ClxSendPaymentFormTask extends BaseTask<ClxSendPaymentFormTask.Parameter, Void, ClxSendPaymentFormTask.Result> {

    protected PaymentRestService mPaymentService;

    @Override
    protected void onPreExecute() {
        // Locked here and unlocked in protectedOnPostExecute. Every outcome except a
        // TermsAndConditionException comes back as a Result, so the unlock is reached.
        lockScreenOrientation();
        showProgress(R.string.load_payment_form);
    }

    @Override
    protected Result protectedDoInBackground(Parameter... parameter) {

        try {
            // Only the first Parameter is read. Calling with none throws inside the try and ends
            // as a failed Result, and a null request is passed on unchecked.
            final ClxPaymentRequestDto paymentRequestDto = parameter[0].getPaymentRequestDto();
            final ClxPaymentResponseDto paymentResponse = mPaymentService.continueClxPayment(paymentRequestDto);
            return new Result(paymentResponse);

        } catch (TermsAndConditionException e) {
            // TermsAndConditionException is rethrown. Every other exception becomes a failed
            // Result posted to subscribers.
            throw e;
        } catch (Exception e) {
            return new Result(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(Result result) {
        // The orientation and progress are released before posting, so subscribers see the UI
        // already released.
        unlockScreenOrientation();
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<ClxSendPaymentFormTask.Result> getResultType() {
        return ClxSendPaymentFormTask.Result.class;
    }

    /**
     * Parameter object for the ClxSendPaymentFormTask task
     */
    public static class Parameter {
        private ClxPaymentRequestDto mClxPaymentRequest;

        public Parameter(ClxPaymentRequestDto clxPaymentRequest) {
            // The request is stored as given, not copied, so later changes by the caller reach the
            // service call.
            mClxPaymentRequest = clxPaymentRequest;
        }

        /**
         * Returns the payment request to send.
         *
         * @return the payment request to send
         */
        public ClxPaymentRequestDto getPaymentRequestDto() {
            return mClxPaymentRequest;
        }

    }

    /**
     * Result of the CLX payment form task. Will hold, if successful, the payment response or an
     * exception.
     */
    public static class Result extends AsyncTaskResult<ClxPaymentResponseDto> {

        public Result(ClxPaymentResponseDto result) {
            super(result);
        }

        public Result(Exception exception) {
            super(exception);
        }

    }

}
