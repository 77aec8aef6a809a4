package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

/**
 * Result of a task that returns no data.
 */
public class VoidTaskResult extends AsyncTaskResult<Void> {

    /**
     * Success with no data.
     */
    public VoidTaskResult() {
        super();
    }

    /**
     * Failure carrying the given exception as its error.
     */
    public VoidTaskResult(Exception error) {
        super(error);
    }
}
