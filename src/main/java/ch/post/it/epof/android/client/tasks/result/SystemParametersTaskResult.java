/*
 * Carries a task outcome as either a list of SystemValueDto entries or an Exception, and hands
 * whichever it receives to AsyncTaskResult to store.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.rest.dto.SystemValueDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

import java.util.List;

public class SystemParametersTaskResult extends AsyncTaskResult<List<SystemValueDto>> {

    public SystemParametersTaskResult(List<SystemValueDto> result) {
        super(result);
    }

    public SystemParametersTaskResult(Exception e) {
        super(e);
    }

}
