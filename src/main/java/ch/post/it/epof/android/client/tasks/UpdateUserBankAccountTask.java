/*
 * Sends a bank account update for one account id to the payment REST service while a progress
 * dialog is shown, then posts the returned contract compositions on the application event bus.
 * onPreExecute locks the screen orientation and shows the dialog. protectedDoInBackground sends
 * the request held in the Parameter. protectedOnPostExecute undoes both UI steps before posting a
 * Result that holds either the returned array or the exception.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;
import ch.post.it.epof.android.client.rest.dto.clx.UpdateUserBankAccountDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

import java.io.Serializable;

public class UpdateUserBankAccountTask
    extends BaseTask<UpdateUserBankAccountTask.Parameter, Void, UpdateUserBankAccountTask.Result>
{

    PaymentRestService mPaymentRestService;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPreExecute() {
        lockScreenOrientation();
        showProgress(R.string.bind_account_progress_dialog);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Result protectedDoInBackground(Parameter... params) {
        try {
            UpdateUserBankAccountTask.Parameter parameter = params[0];
            PaymentContractCompositionDto[] list = mPaymentRestService
                .updateUserBankAccounts(Long.valueOf(parameter.mAccountId), parameter.mUpdateRequest);

            return new Result(list);

        } catch (TermsAndConditionException e) {
            // A terms-and-conditions exception is rethrown to the caller; any other failure,
            // including an empty params array, becomes a failed Result.
            throw e;
        } catch (Exception e) {
            return new Result(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void protectedOnPostExecute(UpdateUserBankAccountTask.Result result) {
        // Both UI steps from onPreExecute are undone before posting, so subscribers are notified
        // only after the dialog dismissal has been requested.
        unlockScreenOrientation();
        hideProgress();

        EpofApplication.getEventBus().post(result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    public static class Result
        extends AsyncTaskResult<PaymentContractCompositionDto[]>
    {
        public Result(PaymentContractCompositionDto[] result) {
            super(result);
        }

        public Result(Exception e) {
            super(e);
        }
    }

    /**
     * Pairs the request body with the account id it applies to; both fields are read directly by
     * the enclosing task.
     */
    public static class Parameter
        implements Serializable
    {
        UpdateUserBankAccountDto mUpdateRequest;
        long mAccountId;

        public Parameter(UpdateUserBankAccountDto updateRequest, long accountId) {
            mUpdateRequest = updateRequest;
            mAccountId = accountId;
        }
    }
}
