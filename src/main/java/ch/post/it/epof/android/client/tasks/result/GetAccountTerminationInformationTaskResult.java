/*
 * Wraps either the TerminationInformationResponseDto fetched about account termination or the
 * Exception from the failed fetch. Each constructor simply delegates to the matching
 * AsyncTaskResult constructor.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.rest.dto.TerminationInformationResponseDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class GetAccountTerminationInformationTaskResult extends AsyncTaskResult<TerminationInformationResponseDto> {

    public GetAccountTerminationInformationTaskResult(TerminationInformationResponseDto result) {
        super(result);
    }

    public GetAccountTerminationInformationTaskResult(Exception exception) {
        super(exception);
    }
}
