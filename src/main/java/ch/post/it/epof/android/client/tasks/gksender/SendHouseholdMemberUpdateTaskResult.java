/*
 * Update result without a value. The update task uses the no-arg constructor on success and the
 * exception constructor for any failure except a conflict.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

/**
 * Result of the {@link SendHouseholdMemberUpdateTask}
 *
 */
public class SendHouseholdMemberUpdateTaskResult extends AsyncTaskResult<Void> {

    public SendHouseholdMemberUpdateTaskResult() {
        super();
    }

    public SendHouseholdMemberUpdateTaskResult(Exception error) {
        super(error);
    }
}
