/*
 * Registration result that carries no value. The no-arg constructor builds a result without an
 * error, and the other constructor wraps the exception that made the request fail.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

/**
 * Result of the {@link SendHouseholdMemberRegistrationTask}
 *
 */
public class SendHouseholdMemberRegistrationTaskResult extends AsyncTaskResult<Void> {

    public SendHouseholdMemberRegistrationTaskResult() {
        super();
    }

    public SendHouseholdMemberRegistrationTaskResult(Exception error) {
        super(error);
    }
}
