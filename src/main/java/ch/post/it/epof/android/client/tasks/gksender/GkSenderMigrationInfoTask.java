/*
 * Asks the GkSender backend for the current sender migration state, needing no input, and
 * publishes the outcome on the application event bus. The REST call runs in
 * protectedDoInBackground. Failures other than a conflict are logged at debug level and wrapped
 * into the result, and protectedOnPostExecute posts that result as is. Unlike the other tasks
 * here, this one shows and hides no progress message.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationConflictDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationStatusDto;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task used to get the current status of the migration.
 */
public class GkSenderMigrationInfoTask extends BaseTask<Void, Void, GkSenderMigrationInfoTaskResult> {

    /**
     * Rest service to use to reach GkSender backend
     */
    protected GkSenderRestService mGkSenderRestService;

    public GkSenderMigrationInfoTask() {
    }

    private static final boolean FAKE_RESPONSE = false;

    private static final GkSenderMigrationStatusDto fakeStatus = GkSenderMigrationStatusDto.Conflict;

    private static final List<GkSenderMigrationConflictDto> fakeConfictList = Arrays.asList(new GkSenderMigrationConflictDto("11111", "Sender1", false),
                    new GkSenderMigrationConflictDto("22222", "Sender2", true), new GkSenderMigrationConflictDto("33333", "Sender3", false),
                    new GkSenderMigrationConflictDto("44444", "Sender4", true));

    private static final Logger LOGGER = LoggerFactory.getLogger(GkSenderMigrationInfoTask.class);

    /**
     * Params are ignored: any number of arguments, including none, leads to the same call.
     */
    @Override
    protected GkSenderMigrationInfoTaskResult protectedDoInBackground(Void... params) throws ConflictException {
        try {
            GkSenderMigrationDto ret = mGkSenderRestService.senderMigrationStatus();
            return new GkSenderMigrationInfoTaskResult(ret);
        } catch (ConflictException e) {
            throw e;
        } catch (Exception e) {
            // The exception is logged before wrapping, so its cause stays in the log even if no
            // subscriber reads the result.
            EpofLog.d(LOGGER, "error calling service", e);
            return new GkSenderMigrationInfoTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(GkSenderMigrationInfoTaskResult result) {
        // No hideProgress call here, consistent with this class never calling showProgress.
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<? extends AsyncTaskResult> getResultType() {
        return GkSenderMigrationInfoTaskResult.class;
    }

    /**
     * Swaps the REST service. A null service leads to a NullPointerException in the background
     * call, which is logged and wrapped into the result.
     */
    public void setGkSenderRestService(GkSenderRestService mGkSenderRestService) {
        this.mGkSenderRestService = mGkSenderRestService;
    }

}
