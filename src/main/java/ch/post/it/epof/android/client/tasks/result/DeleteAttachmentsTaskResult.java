/*
 * Result of deleting attachments with no value: built empty, or carrying the Exception handed to
 * AsyncTaskResult.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class DeleteAttachmentsTaskResult extends AsyncTaskResult<Void> {


    public DeleteAttachmentsTaskResult() {

    }

    public DeleteAttachmentsTaskResult(Exception exception) {
        super(exception);
    }
}
