package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdStatusDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

/**
 * Holds either the household status dto or the exception the task ended with. The task posts it on
 * the event bus.
 */
public class GkSenderHouseholdStatusTaskResult extends AsyncTaskResult<GkSenderHouseholdStatusDto> {

    /**
     * Constructor
     * 
     * @param dto
     *            The task result (ended successful)
     */
    public GkSenderHouseholdStatusTaskResult(GkSenderHouseholdStatusDto dto) {
        super(dto);
    }

    /**
     * Constructor
     * 
     * @param exception
     *            The task result (ended with exception)
     */
    public GkSenderHouseholdStatusTaskResult(Exception exception) {
        super(exception);
    }
}
