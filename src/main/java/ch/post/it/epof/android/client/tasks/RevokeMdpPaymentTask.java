/*
 * Revokes one MDP invoice payment, identified by a Long, in the background behind a progress
 * dialog. It posts the outcome to the application event bus as a RevokeMdpPaymentTaskResult.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;
import ch.post.it.epof.android.client.tasks.result.RevokeMdpPaymentTaskResult;

/**
 * Task to revoke an MDP invoice payment.
 * This task's execute method is expecting the invoice id as unique parameter.
 */
public class RevokeMdpPaymentTask extends BaseTask<Long, Void, RevokeMdpPaymentTaskResult>
{
    PaymentRestService mPaymentRestService;

    @Override
    protected void onPreExecute()
    {
        showProgress(R.string.revoke_payment_alert_waiting_msg);
    }

    @Override
    protected RevokeMdpPaymentTaskResult protectedDoInBackground(Long... parameters)
    {
        try {
            // Only the first parameter is used. An empty array throws here, inside the try, and
            // becomes a failure result without calling the service.
            Long orderId = parameters[0];

            // The value returned by revokeMdpInvoice is wrapped as the success result.
            return new RevokeMdpPaymentTaskResult(mPaymentRestService.revokeMdpInvoice(orderId));
        }
        catch (TermsAndConditionException e) {
            // Terms-and-conditions failures are rethrown, not wrapped into a result.
            throw e;
        }
        catch (Exception e) {
            return new RevokeMdpPaymentTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(final RevokeMdpPaymentTaskResult result)
    {
        // The progress is hidden before the result is posted, for success and failure alike.
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<RevokeMdpPaymentTaskResult> getResultType()
    {
        return RevokeMdpPaymentTaskResult.class;
    }
}
