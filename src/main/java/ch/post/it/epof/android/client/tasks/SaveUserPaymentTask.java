/*
 * Sends user payment data to the payment REST service off the UI thread and publishes the outcome
 * on the application event bus. onPreExecute locks the screen orientation and shows a progress
 * message. protectedDoInBackground saves the payments from the first Parameter, and
 * protectedOnPostExecute undoes both UI steps before posting a Result. A
 * TermsAndConditionException is rethrown; any other exception is wrapped in the Result.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.io.Serializable;

@EBean
public class SaveUserPaymentTask
    extends BaseTask<SaveUserPaymentTask.Parameter, Void, SaveUserPaymentTask.Result>
{

    /**
     * Payment service that performs the save; it is set during wiring before the task runs.
     */
    @Bean
    PaymentRestService mPaymentRestService;

    @Override
    protected void onPreExecute() {
        this.lockScreenOrientation();
        showProgress(R.string.wait4save_user_payment);
    }

    @Override
    protected SaveUserPaymentTask.Result protectedDoInBackground(final Parameter... params) {
        try {
            UserPaymentWithAdditionalDataDto[] userPaymentWithAdditionalDataDtos =
                mPaymentRestService.saveUserPayment(params[0].getUserPaymentWithAdditionalDataDtos());
            return new Result(userPaymentWithAdditionalDataDtos, params[0].isRetryPayments());
        } catch (final TermsAndConditionException e) {
            throw e;
        } catch (Exception e) {
            return new Result(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(final Result result) {
        this.unlockScreenOrientation();
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    /**
     * Holds either the payment array returned by the service or the exception. retryPayments is
     * copied from the Parameter only on success; the exception constructor leaves it false.
     */
    public static class Result
        extends AsyncTaskResult<UserPaymentWithAdditionalDataDto[]>
    {

        private boolean retryPayments;

        public Result(UserPaymentWithAdditionalDataDto[] returnResult, boolean retryPayments) {
            super(returnResult);
            this.retryPayments = retryPayments;
        }

        public Result(Exception exception) {
            super(exception);
        }

        public boolean isRetryPayments() {
            return retryPayments;
        }
    }

    /**
     * Serializable input for one save: the payments to send and a retry flag, which is passed back
     * unchanged in a successful Result.
     */
    public static class Parameter
        implements Serializable
    {

        private UserPaymentWithAdditionalDataDto[] mUserPaymentWithAdditionalDataDtos;
        private boolean mRetryPayments;

        public Parameter(UserPaymentWithAdditionalDataDto[] userPaymentWithAdditionalDataDtos, boolean retryPayments) {
            mUserPaymentWithAdditionalDataDtos = userPaymentWithAdditionalDataDtos;
            mRetryPayments = retryPayments;
        }

        public UserPaymentWithAdditionalDataDto[] getUserPaymentWithAdditionalDataDtos() {
            return mUserPaymentWithAdditionalDataDtos;
        }

        public void setUserPaymentWithAdditionalDataDtos(
            UserPaymentWithAdditionalDataDto[] userPaymentWithAdditionalDataDtos)
        {
            mUserPaymentWithAdditionalDataDtos = userPaymentWithAdditionalDataDtos;
        }

        public boolean isRetryPayments() {
            return mRetryPayments;
        }

        public void setRetryPayments(boolean mRetryPayments) {
            this.mRetryPayments = mRetryPayments;
        }
    }
}
