/*
 * Result of deleting tags with no value: created empty, or with an Exception given to
 * AsyncTaskResult.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class DeleteTagsTaskResult extends AsyncTaskResult<Void> {
    public DeleteTagsTaskResult() {
    }

    public DeleteTagsTaskResult(Exception exception) {
        super(exception);
    }
}
