/*
 * Reports a value-less task: the no-argument constructor passes nothing to AsyncTaskResult, and
 * the other carries the Exception.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class UpdateTagTaskResult extends AsyncTaskResult<Void> {

    public UpdateTagTaskResult() {
        super();
    }

    public UpdateTagTaskResult(Exception e) {
        super(e);
    }

}
