/*
 * Holds either the list of AuthenticationOptionDto entries a task retrieved or the Exception it
 * hit. Each is passed to the matching AsyncTaskResult constructor.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.rest.dto.clx.AuthenticationOptionDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

import java.util.List;

public class GetAuthenticationOptionsTaskResult extends AsyncTaskResult<List<AuthenticationOptionDto>> {

    public GetAuthenticationOptionsTaskResult(List<AuthenticationOptionDto> result) {
        super(result);
    }

    public GetAuthenticationOptionsTaskResult(Exception exception) {
        super(exception);
    }
}
