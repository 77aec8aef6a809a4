/*
 * Result of the account termination task with no value: constructed with nothing, or with the
 * Exception it failed with.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class GetAccountTerminationTaskResult extends AsyncTaskResult<Void> {

    public GetAccountTerminationTaskResult() {
    }

    public GetAccountTerminationTaskResult(Exception exception) {
        super(exception);
    }
}
