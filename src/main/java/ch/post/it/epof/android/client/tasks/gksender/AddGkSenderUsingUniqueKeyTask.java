/*
 * Sends an add-sender request, made of a sender id and an answer-list DTO, to the server in the
 * background and wraps the server's response DTO in a result. A waiting message is shown before
 * the request and hidden after it. The result, success or error, is posted on the application
 * event bus rather than handed back to the caller. The REST service must be set before execution.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;

/**
 * This asynchronous task adds a gkSender calling the server using an owner unique key.
 *
 * @see AddGkSenderUsingUniqueKeyTaskParams
 * @see AddGkSenderUsingUniqueKeyTaskResult
 */
public class AddGkSenderUsingUniqueKeyTask
        extends BaseTask<AddGkSenderUsingUniqueKeyTaskParams, Void, AddGkSenderUsingUniqueKeyTaskResult> {

    protected GkSenderRestService mGkSenderRestService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.gksender_security_questions_waiting_msg);
    }

    @Override
    protected AddGkSenderUsingUniqueKeyTaskResult protectedDoInBackground(AddGkSenderUsingUniqueKeyTaskParams... params)
            throws ConflictException {
        // Only a call with exactly one params object reaches the server. Zero or several objects
        // give an IllegalArgumentException result.
        if (params.length == 1) {
            try {
                AddGkSenderUsingUniqueKeyTaskParams param = params[0];
                return new AddGkSenderUsingUniqueKeyTaskResult(
                        mGkSenderRestService.addSender(param.getSpsSenderId(), param.getRequestDto()));
            } catch (ConflictException e) {
                // A conflict leaves the method as an exception. Any other Exception is carried in
                // the result, whose data is then absent.
                throw e;
            } catch (Exception e) {
                return new AddGkSenderUsingUniqueKeyTaskResult(e);
            }
        }
        return new AddGkSenderUsingUniqueKeyTaskResult(new IllegalArgumentException("Wrong number of params"));
    }

    @Override
    protected void protectedOnPostExecute(AddGkSenderUsingUniqueKeyTaskResult result) {
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<? extends AsyncTaskResult> getResultType() {
        return AddGkSenderUsingUniqueKeyTaskResult.class;
    }

    public void setGkSenderRestService(GkSenderRestService mGkSenderRestService) {
        this.mGkSenderRestService = mGkSenderRestService;
    }
}
