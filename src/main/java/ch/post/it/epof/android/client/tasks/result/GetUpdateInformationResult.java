/*
 * Wraps either an UpdateResult from the oldrest model package or an Exception, passing it to
 * AsyncTaskResult unchanged.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.oldrest.model.UpdateResult;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class GetUpdateInformationResult extends AsyncTaskResult<UpdateResult> {
    public GetUpdateInformationResult(UpdateResult result) {
        super(result);
    }

    public GetUpdateInformationResult(Exception exception) {
        super(exception);
    }
}
