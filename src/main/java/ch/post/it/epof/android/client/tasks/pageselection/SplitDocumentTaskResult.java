/*
 * Carries no payload: the no-argument constructor marks success and the exception constructor
 * marks a failed split.
 */
package ch.post.it.epof.android.client.tasks.pageselection;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

/**
 * Split document result.
 *
 */
public class SplitDocumentTaskResult extends AsyncTaskResult<Void> {

    public SplitDocumentTaskResult() {
        super();
    }

    public SplitDocumentTaskResult(Exception error) {
        super(error);
    }
}
