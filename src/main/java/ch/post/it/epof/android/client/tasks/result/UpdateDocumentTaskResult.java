/*
 * Reports a task that yields no value: the no-argument constructor passes nothing to
 * AsyncTaskResult, and the other carries the Exception.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class UpdateDocumentTaskResult extends AsyncTaskResult<Void> {

    public UpdateDocumentTaskResult() {
        super();
    }

    public UpdateDocumentTaskResult(Exception e) {
        super(e);
    }

}
