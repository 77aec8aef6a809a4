/*
 * Background task that loads the user payments for a set of document ids and posts the outcome on
 * the application event bus. Its input is GetInvoicesWithDocumentIdsTask.Parameter: the document
 * ids go to PaymentRestService, and three navigation flags are copied into the Result for
 * subscribers. The screen orientation is locked and a progress message shown before the request,
 * and both are undone before the Result is posted.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

import org.androidannotations.annotations.Bean;

public class GetUserPaymentWithDocumentIdsTask extends BaseTask<GetInvoicesWithDocumentIdsTask.Parameter, Void, GetUserPaymentWithDocumentIdsTask.Result>
{
    @Bean
    PaymentRestService mPaymentRestService;

    @Override
    protected void onPreExecute() {
        // The lock is taken before progress is shown and released in protectedOnPostExecute, so
        // the two calls must stay paired.
        lockScreenOrientation();
        showProgress(R.string.wait4load_user_payment);
    }

    @Override
    protected Result protectedDoInBackground(GetInvoicesWithDocumentIdsTask.Parameter... params)
    {
        try
        {
            // Only params[0] is read. An empty array fails here, inside the try, and yields an
            // error Result.
            UserPaymentWithAdditionalDataDto[] userPayments =  mPaymentRestService.getUserPaymentWithDocumentIds(params[0].getDocumentIds());
            return new Result(
                                userPayments,
                                params[0].isGoDirectlyToFirstPayment(),
                                params[0].isGoToPaymentList(),
                                params[0].isUpdateActionMenuOnly());
        }
        catch (final TermsAndConditionException termsAndConditionEx)
        {
            // Rethrown so it bypasses the error-Result path below.
            throw termsAndConditionEx;
        }
        catch (final Exception ex)
        {
            // Error Results carry no flags; all three read false.
            return new Result(ex);
        }
    }

    @Override
    protected void protectedOnPostExecute(Result result)
    {
        // Undoes onPreExecute in reverse order, for success and error alike.
        unlockScreenOrientation();
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    /**
     * Holds the payment array with the navigation flags, or only an exception.
     */
    public static class Result extends AsyncTaskResult<UserPaymentWithAdditionalDataDto[]>
    {
        private boolean goDirectlyToFirstPayment;

        private boolean goToPaymentList;

        private boolean updateActionMenuOnly;

        public Result(final UserPaymentWithAdditionalDataDto[] data, boolean goDirectlyToFirstPayment, boolean goToPaymentList, boolean updateActionMenuOnly)
        {
            super(data);

            this.goDirectlyToFirstPayment = goDirectlyToFirstPayment;
            this.goToPaymentList = goToPaymentList;
            this.updateActionMenuOnly = updateActionMenuOnly;

        }

        public Result(final Exception exception)
        {
            super(exception);
        }

        public boolean goDirectlyToFirstPayment()
        {
            return goDirectlyToFirstPayment;
        }

        public boolean goToPaymentList()
        {
            return goToPaymentList;
        }

        public boolean isUpdateActionMenuOnly()
        {
            return updateActionMenuOnly;
        }
    }

}
