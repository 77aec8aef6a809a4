/*
 * Outcome of a delete that carries no value: the task uses the empty constructor on success and
 * the other one to wrap the failure.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class DeleteHouseholdMemberTaskResult extends AsyncTaskResult<Void> {
    public DeleteHouseholdMemberTaskResult() {
        super();
    }

    public DeleteHouseholdMemberTaskResult(Exception exception) {
        super(exception);
    }
}
