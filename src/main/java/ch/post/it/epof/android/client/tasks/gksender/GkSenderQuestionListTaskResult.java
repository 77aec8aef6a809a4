/*
 * Carries the outcome of the sender question task: the response dto on success or the exception on
 * failure, depending on which constructor is used.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderQuestionListResponseDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class GkSenderQuestionListTaskResult extends AsyncTaskResult<GkSenderQuestionListResponseDto> {

    public GkSenderQuestionListTaskResult(GkSenderQuestionListResponseDto result) {
        super(result);
    }

    public GkSenderQuestionListTaskResult(Exception exception) {
        super(exception);
    }
}
