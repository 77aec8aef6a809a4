/*
 * Holds the sender id and the answer-list request body, both set once in the constructor. Neither
 * is checked, so null values reach the add-sender call exactly as given.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListRequestDto;

/**
 * Parameter of the asynchronous task to add a gkSender by unique key.
 */
public class AddGkSenderUsingUniqueKeyTaskParams {
    private String spsSenderId;
    private GkSenderAnswerListRequestDto requestDto;

    public AddGkSenderUsingUniqueKeyTaskParams(String spsSenderId, GkSenderAnswerListRequestDto requestDto) {
        this.spsSenderId = spsSenderId;
        this.requestDto = requestDto;
    }

    public String getSpsSenderId() {
        return spsSenderId;
    }

    public GkSenderAnswerListRequestDto getRequestDto() {
        return requestDto;
    }
}
