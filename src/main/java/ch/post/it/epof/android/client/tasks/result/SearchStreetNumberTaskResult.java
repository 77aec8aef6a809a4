/*
 * Holds either the street numbers a search returned, as plain strings, or the Exception it raised,
 * via AsyncTaskResult.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

import java.util.List;

public class SearchStreetNumberTaskResult extends AsyncTaskResult<List<String>> {
    public SearchStreetNumberTaskResult(List<String> result) {
        super(result);
    }

    public SearchStreetNumberTaskResult(Exception exception) {
        super(exception);
    }
}
