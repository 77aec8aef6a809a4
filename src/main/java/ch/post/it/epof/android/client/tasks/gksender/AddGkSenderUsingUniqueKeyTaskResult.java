package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

/**
 * Result of the asynchronous task to add a gkSender by unique key.
 *
 * @see AddGkSenderUsingUniqueKeyTask
 */
public class AddGkSenderUsingUniqueKeyTaskResult extends AsyncTaskResult<GkSenderAnswerListResponseDto> {

    /**
     * Success result holding the server's answer list response.
     */
    public AddGkSenderUsingUniqueKeyTaskResult(GkSenderAnswerListResponseDto data) {
        super(data);
    }

    /**
     * Failure result wrapping the exception from the server call or the parameter check.
     */
    public AddGkSenderUsingUniqueKeyTaskResult(Exception e) {
        super(e);
    }
}
