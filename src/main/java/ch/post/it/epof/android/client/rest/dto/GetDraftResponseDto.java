/*
 * Pairs a DraftDto with a ReplyChannelRestrictionDto in one object; both are plain references set
 * and read through their accessors.
 */
package ch.post.it.epof.android.client.rest.dto;

/**
 * Container for draft response
 */
public class GetDraftResponseDto {

    public DraftDto getDraftDto() {
        return draftDto;
    }

    public void setDraftDto(DraftDto draftDto) {
        this.draftDto = draftDto;
    }

    public ReplyChannelRestrictionDto getReplyChannelRestriction() {
        return replyChannelRestriction;
    }

    public void setReplyChannelRestriction(ReplyChannelRestrictionDto replyChannelRestriction) {
        this.replyChannelRestriction = replyChannelRestriction;
    }

    /**
     * The fields sit after the accessors, and either one stays null until its setter is called.
     */
    private DraftDto draftDto;
    private ReplyChannelRestrictionDto replyChannelRestriction;
}
