/*
 * Result of the migration choice task. It is built either with a GkSenderMigrationDto, which that
 * task fills with a new empty instance on success, or with the exception that made the call fail.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

/**
 * Result of the {@link SendMigrationChoiceForGkSenderTask}
 *
 */
public class SendMigrationChoiceForGkSenderTaskResult
    extends AsyncTaskResult<GkSenderMigrationDto>
{
    public SendMigrationChoiceForGkSenderTaskResult(GkSenderMigrationDto results) {
        super(results);
    }

    public SendMigrationChoiceForGkSenderTaskResult(Exception error) {
        super(error);
    }
}
