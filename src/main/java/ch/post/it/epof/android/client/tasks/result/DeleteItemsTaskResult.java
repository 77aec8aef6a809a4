/*
 * Result of deleting items with no payload: constructed bare, or with the Exception it failed
 * with.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class DeleteItemsTaskResult extends AsyncTaskResult<Void> {

    public DeleteItemsTaskResult() {
    }

    public DeleteItemsTaskResult(Exception exception) {
        super(exception);
    }
}
