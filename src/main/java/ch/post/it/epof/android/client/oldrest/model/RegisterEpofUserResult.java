/*
 * Reports the outcome of registering a user, with no payload: one constructor carries no error,
 * the other the exception.
 */
package ch.post.it.epof.android.client.oldrest.model;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class RegisterEpofUserResult extends AsyncTaskResult<Void> {

    /**
     * Constructor
     */
    public RegisterEpofUserResult() {
        super();
    }

    /**
     * Constructor
     *
     * @param error exception
     */
    public RegisterEpofUserResult(Exception error) {
        super(error);
    }
}
