/*
 * Fetches account-termination information in the background while a progress message is shown.
 * When the work ends, it posts the result on the event bus and hides the progress. A
 * TermsAndConditionException is rethrown; every other Exception is wrapped in the result.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.account.deletion.AccountTerminationRestService;
import ch.post.it.epof.android.client.rest.dto.ReasonDto;
import ch.post.it.epof.android.client.rest.dto.TerminationInformationResponseDto;
import ch.post.it.epof.android.client.tasks.result.GetAccountTerminationInformationTaskResult;

import java.util.ArrayList;
import java.util.List;

public class GetAccountTerminationInformationTask
        extends BaseTask<Void, Void, GetAccountTerminationInformationTaskResult>
{
    private static final boolean FAKE_RESPONSE = false;

    /**
     * Assigned by GetAccountTerminationInformationTask_ during its init.
     */
    AccountTerminationRestService mAccountTerminationRestService;

    private List<ReasonDto> fakeTerminationInformationResponseMap = new ArrayList<ReasonDto>();

    @Override
    protected void onPreExecute()
    {
        // Shown before the background work starts; protectedOnPostExecute hides it again.
        showProgress(R.string.loadData);
    }

    @Override
    protected GetAccountTerminationInformationTaskResult protectedDoInBackground(final Void... pParams)
    {

        try
        {
            TerminationInformationResponseDto response = mAccountTerminationRestService.getAccountTerminationInformation();


            return new GetAccountTerminationInformationTaskResult(response);
        }
        catch (TermsAndConditionException e)
        {
            // Caught ahead of the general handler, so this exception leaves the task instead of
            // being wrapped like the others.
            throw e;
        }
        catch (Exception e)
        {
           return new GetAccountTerminationInformationTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(final GetAccountTerminationInformationTaskResult pResult)
    {
        // Posted before the progress is hidden, on success and failure alike.
        EpofApplication.getEventBus().post(pResult);
        hideProgress();
    }

    protected Class<GetAccountTerminationInformationTaskResult> getResultType()
    {
        return GetAccountTerminationInformationTaskResult.class;
    }
}
