/*
 * Wraps the outcome of the unique-title lookup: built with the service response on success or with
 * the caught exception on failure, then posted on the event bus by the task.
 */
package ch.post.it.epof.android.client.tasks.pageselection;

import ch.post.it.epof.android.client.rest.dto.pageselection.DocumentUniqueTitleResponseDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class GetUniqueTitleTaskResult extends AsyncTaskResult<DocumentUniqueTitleResponseDto> {

    public GetUniqueTitleTaskResult(DocumentUniqueTitleResponseDto value) {
        super(value);
    }

    public GetUniqueTitleTaskResult(Exception ex) {
        super(ex);
    }
}
