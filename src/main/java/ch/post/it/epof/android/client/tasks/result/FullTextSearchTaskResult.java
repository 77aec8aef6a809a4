/*
 * Carries the outcome of a full-text search: either the ListResultDtoOfDocumentSearchDto of
 * matches or the Exception raised. Both are forwarded to AsyncTaskResult's constructors.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.rest.dto.ListResultDtoOfDocumentSearchDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class FullTextSearchTaskResult extends AsyncTaskResult<ListResultDtoOfDocumentSearchDto> {
    public FullTextSearchTaskResult(ListResultDtoOfDocumentSearchDto result) {
        super(result);
    }

    public FullTextSearchTaskResult(Exception exception) {
        super(exception);
    }
}
