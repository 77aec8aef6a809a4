package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAddressMatchingResponseDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

/**
 * Holds either the address matching response dto or the exception the task ended with. The task
 * posts it on the event bus.
 */
public class GkSenderInfoForAddressMatchingTaskResult extends AsyncTaskResult<GkSenderAddressMatchingResponseDto> {

    /**
     * Constructor
     * 
     * @param dto
     *            The task result (ended successful)
     */
    public GkSenderInfoForAddressMatchingTaskResult(GkSenderAddressMatchingResponseDto dto) {
        super(dto);
    }

    /**
     * Constructor
     * 
     * @param exception
     *            The task result (ended with exception)
     */
    public GkSenderInfoForAddressMatchingTaskResult(Exception exception) {
        super(exception);
    }
}
