/*
 * Holds either the matching street names as a list of strings or the search's Exception. Both are
 * passed to AsyncTaskResult.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

import java.util.List;

public class SearchStreetTaskResult extends AsyncTaskResult<List<String>> {

    public SearchStreetTaskResult(List<String> result) {
        super(result);
    }

    public SearchStreetTaskResult(Exception exception) {
        super(exception);
    }
}
