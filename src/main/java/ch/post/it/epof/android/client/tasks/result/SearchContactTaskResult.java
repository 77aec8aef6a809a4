/*
 * Carries either the ContactDto list matched by a contact search or the Exception from it. Each is
 * forwarded to the matching AsyncTaskResult constructor.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.rest.dto.ContactDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

import java.util.List;

public class SearchContactTaskResult extends AsyncTaskResult<List<ContactDto>> {

    public SearchContactTaskResult(List<ContactDto> result) {
        super(result);
    }

    public SearchContactTaskResult(Exception exception) {
        super(exception);
    }
}
