/*
 * Holds the limits for a reply channel: attachment size, total size, allowed content type,
 * attachment and page counts, a blacklisted extension, and the channel as an integer. Every field
 * is boxed, so an absent limit reads as null rather than zero.
 */
package ch.post.it.epof.android.client.rest.dto;

public class ReplyChannelRestrictionDto {
    /**
     * Callers that compare these boxed limits as primitives must check for null first, or unboxing
     * throws NullPointerException.
     */
    private Long maxSizeAttachment;
    private Long maxSize;
    private String allowedContentType;
    private Integer maxAttachmentsCount;
    private Integer maxPagesCount;
    private String blacklistedExtension;
    /**
     * Kept as a plain Integer key rather than an enum, so any conversion to a channel type happens
     * in the caller.
     */
    private Integer replyChannel;

    public Long getMaxSizeAttachment() {
        return maxSizeAttachment;
    }

    public void setMaxSizeAttachment(Long maxSizeAttachment) {
        this.maxSizeAttachment = maxSizeAttachment;
    }

    public Long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(Long maxSize) {
        this.maxSize = maxSize;
    }

    public String getAllowedContentType() {
        return allowedContentType;
    }

    public void setAllowedContentType(String allowedContentType) {
        this.allowedContentType = allowedContentType;
    }

    public Integer getMaxAttachmentsCount() {
        return maxAttachmentsCount;
    }

    public void setMaxAttachmentsCount(Integer maxAttachmentsCount) {
        this.maxAttachmentsCount = maxAttachmentsCount;
    }

    public Integer getMaxPagesCount() {
        return maxPagesCount;
    }

    public void setMaxPagesCount(Integer maxPagesCount) {
        this.maxPagesCount = maxPagesCount;
    }

    public String getBlacklistedExtension() {
        return blacklistedExtension;
    }

    public void setBlacklistedExtension(String blacklistedExtension) {
        this.blacklistedExtension = blacklistedExtension;
    }

    public Integer getReplyChannel() {
        return replyChannel;
    }

    public void setReplyChannel(Integer replyChannel) {
        this.replyChannel = replyChannel;
    }

}
