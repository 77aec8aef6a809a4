/*
 * Sends one account termination request through AccountTerminationRestService and posts the
 * outcome on the application event bus. A generic wait message is shown while the request runs.
 * onPreExecute shows the progress, protectedDoInBackground makes the call and wraps the outcome,
 * and protectedOnPostExecute posts that result before it hides the progress.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.account.deletion.AccountTerminationRestService;
import ch.post.it.epof.android.client.rest.dto.TerminationDto;
import ch.post.it.epof.android.client.tasks.result.GetAccountTerminationTaskResult;

public class GetAccountTerminationTask extends BaseTask<TerminationDto, Void, GetAccountTerminationTaskResult> {

    private final static boolean FAKE_RESPONSE = false;

    AccountTerminationRestService mAccountTerminationRestService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.wait4generic);
    }

    @Override
    protected GetAccountTerminationTaskResult protectedDoInBackground(final TerminationDto... terminationDto) {
        GetAccountTerminationTaskResult result;
        try {
            // Only the first argument is sent. This read is inside the try, so an empty argument
            // array throws here, is caught below and ends as a failure result.
            mAccountTerminationRestService.accountTermination(terminationDto[0]);
            // The service call's return value is not used, so success is reported as an empty
            // result.
            result = new GetAccountTerminationTaskResult();
        } catch (TermsAndConditionException e) {
            throw e;
        } catch (Exception e) {
            result = new GetAccountTerminationTaskResult(e);
        }
        return result;
    }


    @Override
    protected void protectedOnPostExecute(GetAccountTerminationTaskResult result) {
        EpofApplication.getEventBus().post(result);
        hideProgress();
    }

    @Override
    protected Class<GetAccountTerminationTaskResult> getResultType() {
        return GetAccountTerminationTaskResult.class;
    }
}
