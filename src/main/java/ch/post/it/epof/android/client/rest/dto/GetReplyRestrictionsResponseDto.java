/*
 * Wraps one ReplyChannelRestrictionDto, held in a public field that can be written directly as
 * well as read through the getter.
 */
package ch.post.it.epof.android.client.rest.dto;

public class GetReplyRestrictionsResponseDto {

    public ReplyChannelRestrictionDto getReplyChannelRestriction() {
        return replyChannelRestriction;
    }

    public ReplyChannelRestrictionDto replyChannelRestriction;
}
