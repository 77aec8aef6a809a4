package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.clx.ClxPaymentResponseDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

/**
 * Task that sends a CLX payment for the given payment ids and posts the result on the event bus.
 */
public class ClxPaymentTask extends BaseTask<ClxPaymentTask.Parameter, Void, ClxPaymentTask.Result> {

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
            // Only the first Parameter is read and any further ones are ignored. Calling with none
            // throws inside the try and ends as a failed Result.
            final String[] paymentIds = parameter[0].getPaymentIds();

            final ClxPaymentResponseDto paymentResponse = mPaymentService.sendClxPayment(paymentIds);
            return new Result(paymentResponse);

        } catch (TermsAndConditionException e) {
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
    protected Class<ClxPaymentTask.Result> getResultType() {
        return ClxPaymentTask.Result.class;
    }

    /**
     * Parameter object for the ClxPaymentTask task
     */
    public static class Parameter {
        private String[] mPaymentIds;

        public Parameter(final String[] paymentIds) {
            // The array is stored as given, not copied, so later changes by the caller reach the
            // request.
            mPaymentIds = paymentIds;
        }

        /**
         * Returns the payment ids to send within the payment request.
         *
         * @return the payment ids to send
         */
        public String[] getPaymentIds() {
            return mPaymentIds;
        }

    }

    /**
     * Result of the CLX payment task. Will hold, if successful, the payment response or an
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
