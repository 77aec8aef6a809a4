package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

/**
 * Result of the task to delete a registered GK sender.
 *
 * @see AsyncTaskResult
 * @see DeleteGkSenderTask
 */
public class DeleteGkSenderTaskResult extends AsyncTaskResult<Void> {

    /**
     * Default constructor.
     */
    public DeleteGkSenderTaskResult() {
        // Success result; no data is attached.
        super();
    }

    /**
     * Constructor with {@link Exception} as parameter.
     *
     * @param e error
     */
    public DeleteGkSenderTaskResult(Exception e) {
        // Used both for server errors and for an empty id list.
        super(e);
    }
}
