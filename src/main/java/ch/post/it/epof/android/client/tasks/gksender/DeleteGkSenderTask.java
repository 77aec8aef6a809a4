/*
 * Deletes one or more registered senders on the server, one request per id in the order given,
 * while a generic waiting message is shown. Success, or the first failure, is wrapped in a result
 * and posted on the application event bus. The REST service comes from the subclass setup or from
 * mockBusinessSenderRestService.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task to call the server to delete a registered GK sender.
 *
 * @see BaseTask
 * @see DeleteGkSenderTaskResult
 */
public class DeleteGkSenderTask extends BaseTask<String, Void, DeleteGkSenderTaskResult> {

    /**
     * fake the response
     */
    private static final boolean FAKE_RESPONSE = false;

    /**
     * Error text when called with wrong number of parameters.
     */
    public static final String WRONG_PARAMETER_ERROR_DESCRIPTION = DeleteGkSenderTask.class.getName()
            + " requires one parameter";

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DeleteGkSenderTask.class);

    /**
     * Rest service for calls to the server.
     */
    protected GkSenderRestService mGkSenderRestService;

    @Override
    protected void onPreExecute() {
        // The base pre-execute step runs before the progress message is shown.
        super.onPreExecute();
        showProgress(R.string.wait4generic);
    }

    @Override
    protected DeleteGkSenderTaskResult protectedDoInBackground(String... senderIds) throws ConflictException {

        // An empty id array skips the server and yields an error result carrying
        // WRONG_PARAMETER_ERROR_DESCRIPTION.
        if (senderIds.length >= 1) {
            try {
                // Deletions are not atomic. With ids a, b and c and a failure on b, a stays
                // deleted, c is never tried, and the result carries b's exception.
                for (String senderId : senderIds) {
                    mGkSenderRestService.deleteSender(senderId);
                }
                return new DeleteGkSenderTaskResult();
            } catch (Exception e) {
                // Any Exception is logged at debug level and wrapped in the result rather than
                // rethrown.
                EpofLog.d(LOGGER, "error calling service", e);
                return new DeleteGkSenderTaskResult(e);
            }
        }
        return new DeleteGkSenderTaskResult(new IllegalArgumentException(WRONG_PARAMETER_ERROR_DESCRIPTION));
    }

    @Override
    protected void protectedOnPostExecute(DeleteGkSenderTaskResult result) {
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<? extends AsyncTaskResult> getResultType() {
        return DeleteGkSenderTaskResult.class;
    }

    /**
     * For testing purposes
     */
    public void mockBusinessSenderRestService(GkSenderRestService pRestService) {
        // Replaces the service used for deletions. A later rebind on the subclass overwrites it
        // with the Context-based service.
        mGkSenderRestService = pRestService;
    }
}
