/*
 * Holds either the TerminationStatusResponseDto describing the status of an account termination or
 * the Exception raised while getting it. Both are passed straight to AsyncTaskResult.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.rest.dto.TerminationStatusResponseDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class GetAccountTerminationStatusTaskResult extends AsyncTaskResult<TerminationStatusResponseDto> {

    public GetAccountTerminationStatusTaskResult(TerminationStatusResponseDto result) {
        super(result);
    }

    public GetAccountTerminationStatusTaskResult(Exception exception) {
        super(exception);
    }
}
