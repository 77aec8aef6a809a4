package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

/**
 * The result of the {@link GkSenderMigrationInfoTask}.
 */
public class GkSenderMigrationInfoTaskResult extends AsyncTaskResult<GkSenderMigrationDto> {

    /**
     * Constructor
     * 
     * @param senders
     *            The migration info (ended successful)
     */
    public GkSenderMigrationInfoTaskResult(GkSenderMigrationDto senders) {
        // Success case: wraps the migration dto returned by the status call.
        super(senders);
    }

    /**
     * Constructor
     * 
     * @param exception
     *            The task result (ended with exception)
     */
    public GkSenderMigrationInfoTaskResult(Exception exception) {
        // Failure case: wraps any exception except ConflictException, which the task rethrows
        // instead.
        super(exception);
    }

}
