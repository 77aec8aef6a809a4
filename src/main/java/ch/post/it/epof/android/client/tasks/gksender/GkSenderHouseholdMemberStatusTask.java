/*
 * Fetches the household member status of one person at a sender through the REST service in a
 * background task. A waiting progress indicator is shown before the call and hidden in
 * post-execute. The status DTO or the failure is wrapped in a result, which post-execute posts on
 * the event bus. A conflict is rethrown instead of wrapped.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class GkSenderHouseholdMemberStatusTask
        extends
        BaseTask<GkSenderHouseholdMemberStatusTaskParams, Void, GkSenderHouseholdMemberStatusTaskResult> {

    /**
     * Injected bean; the underscore subclass assigns it in its init method.
     */
    @Bean
    protected GkSenderRestService mGkSenderRestService;

    @Override
    protected void onPreExecute() {
        // Same waiting message resource as the delete task; it is hidden again in
        // protectedOnPostExecute.
        showProgress(R.string.tnb_waiting_progress_msg);
    }

    @Override
    protected GkSenderHouseholdMemberStatusTaskResult protectedDoInBackground(
            GkSenderHouseholdMemberStatusTaskParams... params) throws ConflictException {
        GkSenderHouseholdMemberStatusTaskResult result;
        // Exactly one params object is needed; zero or several give an error result with an
        // IllegalArgumentException and make no service call.
        if (params.length == 1) {
            try {
                // The DTO from the service is wrapped as it is; this code does not check it for
                // null.
                GkSenderHouseholdMemberStatusDto gkSenderHouseholdMemberStatus = mGkSenderRestService
                        .getHouseholdMemberStatus(params[0].getSpsSenderId(),
                                params[0].getPersonKey());
                result = new GkSenderHouseholdMemberStatusTaskResult(gkSenderHouseholdMemberStatus);
            }
            catch (ConflictException exception) {
                throw exception;//this will forward the ConflictException
            }
            catch (Exception exception) {
                // Every other failure, runtime errors included, becomes an error result, so it
                // reaches listeners as an event and not as an exception.
                result = new GkSenderHouseholdMemberStatusTaskResult(exception);
            }
        }
        else {
            IllegalArgumentException exception = new IllegalArgumentException(
                    "Wrong number of params");
            result = new GkSenderHouseholdMemberStatusTaskResult(exception);
        }
        return result;
    }

    @Override
    protected void protectedOnPostExecute(GkSenderHouseholdMemberStatusTaskResult result) {
        hideProgress();
        // Posted whether the lookup worked or not, so a listener must inspect the result.
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<? extends AsyncTaskResult> getResultType() {
        return GkSenderHouseholdMemberStatusTaskResult.class;
    }
}
