/*
 * Outcome of the status lookup: either the member status DTO returned by the REST service, or the
 * exception the task wrapped in place of it.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class GkSenderHouseholdMemberStatusTaskResult
        extends AsyncTaskResult<GkSenderHouseholdMemberStatusDto> {
    public GkSenderHouseholdMemberStatusTaskResult(GkSenderHouseholdMemberStatusDto result) {
        super(result);
    }

    public GkSenderHouseholdMemberStatusTaskResult(Exception exception) {
        super(exception);
    }
}
