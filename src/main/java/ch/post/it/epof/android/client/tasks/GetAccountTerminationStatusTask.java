/*
 * Loads the account-termination status in the background behind a progress message. The response
 * or any Exception is wrapped in a result, which is posted on the event bus before the progress is
 * hidden.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.account.deletion.AccountTerminationRestService;
import ch.post.it.epof.android.client.rest.dto.TerminationStatusResponseDto;
import ch.post.it.epof.android.client.tasks.result.GetAccountTerminationStatusTaskResult;

public class GetAccountTerminationStatusTask
        extends BaseTask<Void, Void, GetAccountTerminationStatusTaskResult>
{
    private static final boolean FAKE_RESPONSE = false;

    /**
     * Assigned by GetAccountTerminationStatusTask_ during its init.
     */
    AccountTerminationRestService mAccountTerminationRestService;

    @Override
    protected void onPreExecute()
    {
        // Paired with the hideProgress call in protectedOnPostExecute.
        showProgress(R.string.loadData);
    }

    @Override
    protected GetAccountTerminationStatusTaskResult protectedDoInBackground(final Void... pParams)
    {

        try
        {
            TerminationStatusResponseDto response = mAccountTerminationRestService.getAccountTerminationStatus();
            return new GetAccountTerminationStatusTaskResult(response);
        }
        catch (Exception e)
        {
            // Every Exception from the service call becomes a failed result; nothing is rethrown
            // here.
            return new GetAccountTerminationStatusTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(final GetAccountTerminationStatusTaskResult pResult)
    {
        // Posted whether the call succeeded or failed.
        EpofApplication.getEventBus().post(pResult);
        hideProgress();
    }

    protected Class<GetAccountTerminationStatusTaskResult> getResultType()
    {
        return GetAccountTerminationStatusTaskResult.class;
    }
}
