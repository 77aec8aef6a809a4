package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;

/**
 * Parameter of the asynchronous task to add a gkSender by address matching.
 */
public class AddGkSenderUsingAddressMatchingTaskParams {
    /**
     * Request body sent unchanged to the address-matching call; it is not checked for null here.
     */
    private GkSenderBaseDto requestDto;

    public AddGkSenderUsingAddressMatchingTaskParams(GkSenderBaseDto requestDto) {
        this.requestDto = requestDto;
    }

    public GkSenderBaseDto getRequestDto() {
        return requestDto;
    }
}
