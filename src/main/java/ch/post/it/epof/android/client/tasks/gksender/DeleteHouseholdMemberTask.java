/*
 * Deletes one household member of a sender through the REST service in a background task. A
 * waiting progress indicator is shown before the call and hidden in post-execute. Any failure
 * other than a conflict is wrapped into the result instead of being thrown. Post-execute then
 * posts that result on the application event bus, so listeners get the outcome whether the delete
 * worked or not.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class DeleteHouseholdMemberTask
        extends
        BaseTask<DeleteHouseholdMemberTaskParams, Void, DeleteHouseholdMemberTaskResult> {

    /**
     * Injected bean; the underscore subclass assigns it in its init method before the task can
     * run.
     */
    @Bean
    protected GkSenderRestService mGkSenderRestService;

    @Override
    protected void onPreExecute() {
        // Called on the UI thread before the background step; the matching hideProgress is in
        // protectedOnPostExecute.
        showProgress(R.string.tnb_waiting_progress_msg);
    }

    @Override
    protected DeleteHouseholdMemberTaskResult protectedDoInBackground(
            DeleteHouseholdMemberTaskParams... params) throws ConflictException {
        DeleteHouseholdMemberTaskResult result;
        // Exactly one params object is expected; zero or several skip the service call and yield
        // an error result carrying an IllegalArgumentException.
        if (params.length == 1) {
            try {
                mGkSenderRestService.deleteHouseholdMember(params[0].getSpsSenderId(),
                        params[0].getPersonKey());
                result = new DeleteHouseholdMemberTaskResult();
            }
            catch (ConflictException exception) {
                throw exception;//this will forward the ConflictException
            }
            catch (Exception exception) {
                // Every other failure, including a runtime error from the service, becomes an
                // error result, so it reaches listeners through the event bus rather than as a
                // thrown exception.
                result = new DeleteHouseholdMemberTaskResult(exception);
            }
        }
        else {
            IllegalArgumentException exception = new IllegalArgumentException(
                    "Wrong number of params");
            result = new DeleteHouseholdMemberTaskResult(exception);
        }
        return result;
    }

    @Override
    protected void protectedOnPostExecute(DeleteHouseholdMemberTaskResult result) {
        hideProgress();
        // Posted for success and for each wrapped failure alike, so a listener must check the
        // result itself.
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<? extends AsyncTaskResult> getResultType() {
        return DeleteHouseholdMemberTaskResult.class;
    }
}
