/*
 * Background task that sends a sender migration choice DTO to the GK sender REST service and
 * publishes the result on the event bus. onPreExecute shows a generic waiting message,
 * protectedDoInBackground makes the single service call, and protectedOnPostExecute posts the
 * result and then hides the progress.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationChoiceRequetDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Send a sender migration choice to the server.
 *
 */
public class SendMigrationChoiceForGkSenderTask
    extends BaseTask<GkSenderMigrationChoiceRequetDto, Void, SendMigrationChoiceForGkSenderTaskResult>
{

    private static final Logger LOGGER = LoggerFactory.getLogger(SendMigrationChoiceForGkSenderTask.class);
    private static final boolean FAKE_RESPONSE = false;

    protected GkSenderRestService mGkSenderRestService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.wait4generic);
    }

    @Override
    protected SendMigrationChoiceForGkSenderTaskResult protectedDoInBackground(GkSenderMigrationChoiceRequetDto... params)
        throws ConflictException
    {
        try {
            // Only params[0] is sent and the count is not checked. An empty array throws
            // ArrayIndexOutOfBoundsException, which the generic catch below turns into an error
            // result.
            mGkSenderRestService.sendSenderMigrationChoice(params[0]);
            // On success the result carries a new, empty GkSenderMigrationDto, not data returned
            // by the service.
            return new SendMigrationChoiceForGkSenderTaskResult(new GkSenderMigrationDto());

        } catch (ConflictException conflict) {
            // Conflicts propagate to BaseTask unwrapped; every other exception is logged at debug
            // level and returned as an error result.
            throw conflict;
        } catch (Exception e) {
            EpofLog.d(LOGGER, "error calling service", e);
            return new SendMigrationChoiceForGkSenderTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(SendMigrationChoiceForGkSenderTaskResult result) {

        // Posts the result before hiding the progress, the reverse of the update task's order.
        EpofApplication.getEventBus().post(result);
        hideProgress();
    }

    @Override
    protected Class<? extends AsyncTaskResult> getResultType() {
        return SendMigrationChoiceForGkSenderTaskResult.class;
    }

    /**
     * Replaces the injected service; a later rebind on the subclass assigns it again from the
     * context.
     */
    public void setGkSenderRestService(GkSenderRestService mGkSenderRestService) {
        this.mGkSenderRestService = mGkSenderRestService;
    }
}
