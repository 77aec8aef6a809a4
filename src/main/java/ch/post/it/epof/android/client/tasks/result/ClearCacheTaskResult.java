/*
 * Result of clearing the cache with no value: created empty, or with the Exception passed to
 * AsyncTaskResult.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class ClearCacheTaskResult extends AsyncTaskResult<Void> {
    public ClearCacheTaskResult() {
    }

    public ClearCacheTaskResult(Exception exception) {
        super(exception);
    }
}
