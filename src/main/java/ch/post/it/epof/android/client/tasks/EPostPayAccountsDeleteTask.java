/*
 * Deletes one or more payment accounts through the payment REST service in the background and
 * posts the outcome on the application's event bus. onPreExecute picks a singular or plural
 * progress message. protectedDoInBackground sends all the given items in one call and wraps the
 * returned contract compositions, or any failure except TermsAndConditionException, in a Result.
 * protectedOnPostExecute posts that Result and then hides the progress.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.EPostPayItem;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

import org.androidannotations.annotations.Bean;

import java.util.Arrays;
import java.util.List;

public class EPostPayAccountsDeleteTask extends BaseTask<EPostPayItem, Void, EPostPayAccountsDeleteTask.Result> {

    @Bean
    PaymentRestService mPaymentRestService;

    @Override
    protected void onPreExecute() {
        // showProgressWithMultipleMessage is inherited state read here. It must be set before
        // execution starts: false picks the single-account message and true picks the plural one.
        if (!showProgressWithMultipleMessage) {
            showProgress(R.string.delete_pay_account_operation);
        }
        else {
            showProgress(R.string.delete_pay_accounts_operation);
        }
    }

    @Override
    protected EPostPayAccountsDeleteTask.Result protectedDoInBackground(final EPostPayItem... payments) {
        try {
            // Every item goes out in one call, as a fixed-size list backed by the varargs array.
            // With zero items an empty list is sent unchanged.
            List<PaymentContractCompositionDto> contractCompositionDtos = mPaymentRestService.deleteAccounts(Arrays.asList(payments));
            return new Result(contractCompositionDtos);
        }
        catch (TermsAndConditionException e) {
            // This exception propagates instead of becoming an error Result.
            throw e;
        }
        catch (Exception e) {
            // If something goes wrong, we need to pipe the exception through down the line.
            return new Result(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(EPostPayAccountsDeleteTask.Result result) {
        // Make the result available to the listener instance (activity, view, fragment etc.)
        EpofApplication.getEventBus().post(result);
        // The result is posted before the progress is hidden.
        hideProgress();
    }

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    /**
     * Static, so that BaseTask can build the error result through its Exception constructor.
     */
    public static final class Result extends AsyncTaskResult<List<PaymentContractCompositionDto>> {
        /**
         * Success path, holding the list returned by deleteAccounts.
         */
        public Result(final List<PaymentContractCompositionDto> value) {
            super(value);
        }

        public Result(final Exception e) {
            super(e);
        }
    }
}
