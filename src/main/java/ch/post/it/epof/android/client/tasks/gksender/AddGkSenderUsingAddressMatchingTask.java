/*
 * Sends one address-matching add-sender request to the server in the background, with a waiting
 * message shown first and hidden afterwards. The outcome is wrapped in a result object and posted
 * on the application event bus instead of being returned, so screens learn of it by subscribing.
 * The REST service must be set before the task runs.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;

/**
 * This asynchronous task adds a gkSender calling the server without using an owner unique key.
 *
 * @see AddGkSenderUsingAddressMatchingTaskParams
 * @see AddGkSenderUsingAddressMatchingTaskResult
 */
public class AddGkSenderUsingAddressMatchingTask extends
        BaseTask<AddGkSenderUsingAddressMatchingTaskParams, Void, AddGkSenderUsingAddressMatchingTaskResult> {

    protected GkSenderRestService mGkSenderRestService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.gksender_security_questions_waiting_msg);
    }

    @Override
    protected AddGkSenderUsingAddressMatchingTaskResult protectedDoInBackground(
            AddGkSenderUsingAddressMatchingTaskParams... params) throws ConflictException {
        // Exactly one params object is accepted. A call with zero or with two objects falls
        // through to an error result without contacting the server.
        if (params.length == 1) {
            try {
                mGkSenderRestService.addressMatchingAddSender(params[0].getRequestDto());
                return new AddGkSenderUsingAddressMatchingTaskResult();
            } catch (ConflictException e) {
                // A conflict is rethrown and leaves this method. Any other Exception, including
                // one from the service call, becomes an error result.
                throw e;
            } catch (Exception e) {
                return new AddGkSenderUsingAddressMatchingTaskResult(e);
            }
        }
        return new AddGkSenderUsingAddressMatchingTaskResult(new IllegalArgumentException("Wrong number of params"));
    }

    @Override
    protected void protectedOnPostExecute(AddGkSenderUsingAddressMatchingTaskResult result) {
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<? extends AsyncTaskResult> getResultType() {
        return AddGkSenderUsingAddressMatchingTaskResult.class;
    }

    public void setGkSenderRestService(GkSenderRestService mGkSenderRestService) {
        this.mGkSenderRestService = mGkSenderRestService;
    }
}
