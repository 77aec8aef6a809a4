/*
 * Asks the account termination service to withdraw the account termination, showing a generic wait
 * dialog meanwhile and posting the outcome on the application event bus. The background step wraps
 * success or failure in a WithdrawAccountTerminationTaskResult that protectedOnPostExecute posts
 * before hiding the dialog.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.account.deletion.AccountTerminationRestService;
import ch.post.it.epof.android.client.tasks.result.WithdrawAccountTerminationTaskResult;

public class WithdrawAccountTerminationTask
    extends BaseTask<Void, Void, WithdrawAccountTerminationTaskResult>
{
    private final static boolean FAKE_RESPONSE = false;

    AccountTerminationRestService mAccountTerminationRestService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.wait4generic);
    }

    @Override
    protected WithdrawAccountTerminationTaskResult protectedDoInBackground(Void... voids) {
        // Every exception is wrapped in the result and none is rethrown, so the failure reaches
        // subscribers as an event.
        try {
            mAccountTerminationRestService.withdrawAccountTermination();
            return new WithdrawAccountTerminationTaskResult();
        } catch (Exception e) {
            return new WithdrawAccountTerminationTaskResult(e);
        }
    }

    /**
     * The result is posted before hideProgress runs, so the dialog is dismissed only after the bus
     * call returns.
     */
    @Override
    protected void protectedOnPostExecute(WithdrawAccountTerminationTaskResult withdrawAccountTerminationTaskResult) {
        // Notify the event bus
        EpofApplication.getEventBus().post(withdrawAccountTerminationTaskResult);

        // Dismiss the progress dialog
        hideProgress();
    }

    @Override
    protected Class<WithdrawAccountTerminationTaskResult> getResultType() {
        return WithdrawAccountTerminationTaskResult.class;
    }
}
