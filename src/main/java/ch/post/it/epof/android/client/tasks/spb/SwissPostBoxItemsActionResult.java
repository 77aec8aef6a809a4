/*
 * Typed AsyncTaskResult for item actions, holding either the SwissPostBoxItemsActionResultDto from
 * the service or the exception raised instead.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxItemsActionResultDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class SwissPostBoxItemsActionResult extends AsyncTaskResult<SwissPostBoxItemsActionResultDto> {
    public SwissPostBoxItemsActionResult(SwissPostBoxItemsActionResultDto result) {
        super(result);
    }

    public SwissPostBoxItemsActionResult(Exception exception) {
        super(exception);
    }
}
