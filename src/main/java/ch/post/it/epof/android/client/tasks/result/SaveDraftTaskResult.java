/*
 * Result of saving a draft: either the Draft returned by the save or the Exception it failed with.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class SaveDraftTaskResult extends AsyncTaskResult<Draft> {

    public SaveDraftTaskResult(Draft result) {
        super(result);
    }

    public SaveDraftTaskResult(Exception exception) {
        super(exception);
    }
}
