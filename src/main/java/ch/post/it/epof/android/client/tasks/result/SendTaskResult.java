/*
 * Carries one task outcome, either a DocumentDto result or the Exception that took its place, both
 * stored by AsyncTaskResult.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.rest.dto.DocumentDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class SendTaskResult extends AsyncTaskResult<DocumentDto> {

    public SendTaskResult(DocumentDto result) {
        super(result);
    }

    public SendTaskResult(Exception e) {
        super(e);
    }

}
