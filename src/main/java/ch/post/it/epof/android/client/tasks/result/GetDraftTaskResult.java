/*
 * Result of loading a draft: either the Draft model object or the Exception raised, delegated to
 * AsyncTaskResult.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class GetDraftTaskResult extends AsyncTaskResult<Draft> {

    public GetDraftTaskResult(Draft result) {
        super(result);
    }

    public GetDraftTaskResult(Exception exception) {
        super(exception);
    }
}
