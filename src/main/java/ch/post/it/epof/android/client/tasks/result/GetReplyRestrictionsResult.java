/*
 * Holds either the Channel found by a reply-restrictions lookup or the Exception raised. Each is
 * handed to AsyncTaskResult.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class GetReplyRestrictionsResult extends AsyncTaskResult<Channel> {


    public GetReplyRestrictionsResult(Channel result) {
        super(result);
    }

    public GetReplyRestrictionsResult(Exception exception) {
        super(exception);
    }
}
