/*
 * Result of adding a folder that carries no value: built empty, or with an Exception handed to
 * AsyncTaskResult.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class AddFolderTaskResult extends AsyncTaskResult<Void> {
    public AddFolderTaskResult() {
    }

    public AddFolderTaskResult(Exception exception) {
        super(exception);
    }
}
