package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

/**
 * Result of the asynchronous task to add a gkSender by address matching.
 *
 * @see AddGkSenderUsingAddressMatchingTask
 */
public class AddGkSenderUsingAddressMatchingTaskResult extends AsyncTaskResult<Void> {

    /**
     * Success result with no data, since the address-matching call returns nothing.
     */
    public AddGkSenderUsingAddressMatchingTaskResult() {
        super();
    }

    public AddGkSenderUsingAddressMatchingTaskResult(Void data) {
        super(data);
    }

    /**
     * Failure result wrapping the exception from the server call or the parameter check.
     */
    public AddGkSenderUsingAddressMatchingTaskResult(Exception e) {
        super(e);
    }

}
