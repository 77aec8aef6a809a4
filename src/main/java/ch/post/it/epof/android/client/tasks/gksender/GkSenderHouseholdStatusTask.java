/*
 * Looks up the status of one household on the GkSender backend away from the main thread and hands
 * the outcome to listeners through the application event bus. A progress message is shown in
 * onPreExecute and hidden in protectedOnPostExecute. The REST call's outcome, DTO or exception,
 * travels in one result object, so subscribers inspect that object rather than catching errors.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdStatusDto;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;

/**
 * Task for getting info (i.e. status) on a household id.
 */
public class GkSenderHouseholdStatusTask extends BaseTask<String, Void, GkSenderHouseholdStatusTaskResult> {

    /**
     * Rest service to use to reach GkSender backend
     */
    protected GkSenderRestService mGkSenderRestService;

    public GkSenderHouseholdStatusTask() {}

    @Override
    protected void onPreExecute() {
        showProgress(R.string.tnb_waiting_progress_msg);
    }

    @Override
    protected GkSenderHouseholdStatusTaskResult protectedDoInBackground(String... params) throws ConflictException {
        // Exactly one argument, the household id, is accepted. Zero or two arguments skip the REST
        // call and yield a result holding an IllegalArgumentException.
        if (params.length == 1) {
            try {
                GkSenderHouseholdStatusDto ret = mGkSenderRestService.getHouseholdStatus(params[0]);
                return new GkSenderHouseholdStatusTaskResult(ret);
            } catch (ConflictException e) {
                throw e;
            } catch (Exception e) {
                return new GkSenderHouseholdStatusTaskResult(e);
            }
        }
        return new GkSenderHouseholdStatusTaskResult(new IllegalArgumentException("Wrong number of params"));
    }

    @Override
    protected void protectedOnPostExecute(GkSenderHouseholdStatusTaskResult result) {
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<? extends AsyncTaskResult> getResultType() {
        return GkSenderHouseholdStatusTaskResult.class;
    }

}
