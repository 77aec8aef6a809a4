/*
 * Result of moving documents with no value: created empty, or with the Exception that stopped the
 * move.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class MoveDocumentsTaskResult extends AsyncTaskResult<Void> {
    public MoveDocumentsTaskResult() {
    }

    public MoveDocumentsTaskResult(Exception exception) {
        super(exception);
    }
}
