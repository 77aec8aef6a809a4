/*
 * Wraps a single ReplyChannelDto, so the reply options arrive nested one level under the
 * replyChannels field.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;

public class ReplyChannelResponseDto implements Serializable {
    private ReplyChannelDto replyChannels;

    public ReplyChannelDto getReplyChannels() {
        return replyChannels;
    }

    public void setReplyChannels(ReplyChannelDto replyChannels) {
        this.replyChannels = replyChannels;
    }
}
