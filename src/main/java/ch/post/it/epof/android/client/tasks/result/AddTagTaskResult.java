/*
 * Result of adding a tag with no payload: constructed bare, or with the Exception it failed with.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class AddTagTaskResult extends AsyncTaskResult<Void> {
    public AddTagTaskResult() {
    }

    public AddTagTaskResult(Exception exception) {
        super(exception);
    }
}
