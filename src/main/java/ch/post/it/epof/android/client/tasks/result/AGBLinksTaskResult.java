/*
 * Wraps either the AGBLinkDto a task fetched or the Exception it failed with, passing each to
 * AsyncTaskResult through the matching constructor.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.rest.dto.AGBLinkDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class AGBLinksTaskResult extends AsyncTaskResult<AGBLinkDto> {
    public AGBLinksTaskResult(AGBLinkDto result) {
        super(result);
    }

    public AGBLinksTaskResult(Exception exception) {
        super(exception);
    }
}
