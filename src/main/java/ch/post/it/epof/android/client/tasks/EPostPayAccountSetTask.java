/*
 * Asks the payment REST service, in the background, to make one account the user's default while a
 * progress message is shown, and posts the outcome on the application's event bus. The list of
 * contract compositions that the service returns becomes the success result. Any failure except
 * TermsAndConditionException becomes an error result.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;
import ch.post.it.epof.android.client.tasks.result.SetDefaultEPayAccountItemsTaskResult;

import org.androidannotations.annotations.Bean;

import java.util.List;

public class EPostPayAccountSetTask extends BaseTask<Long, Void, SetDefaultEPayAccountItemsTaskResult> {

    @Bean
    PaymentRestService mPaymentRestService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.pay_account_as_default_operation);
    }

    @Override
    protected SetDefaultEPayAccountItemsTaskResult protectedDoInBackground(final Long... iban) {
        try {
            // Only the first argument is used, and despite its name it is a Long. An empty call
            // throws, and the generic catch returns that as an error result.
            List<PaymentContractCompositionDto> contractCompositionDtos = mPaymentRestService.setDefaultUserBankAccount(iban[0]);
            return new SetDefaultEPayAccountItemsTaskResult(contractCompositionDtos);
        }
        catch (TermsAndConditionException e) {
            // This exception propagates unwrapped instead of reaching listeners as a result.
            throw e;
        }
        catch (Exception e) {
            // If something goes wrong, we need to pipe the exception through down the line.
            return new SetDefaultEPayAccountItemsTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(SetDefaultEPayAccountItemsTaskResult result) {
        // Make the result available to the listener instance (activity, view, fragment etc.)
        EpofApplication.getEventBus().post(result);
        // Here the result is posted before the progress is hidden. No orientation lock is taken by
        // this task, so none is released.
        hideProgress();
    }

    @Override
    protected Class<SetDefaultEPayAccountItemsTaskResult> getResultType() {
        return SetDefaultEPayAccountItemsTaskResult.class;
    }
}
