package ch.post.it.epof.android.client.domain.model;

import java.io.Serializable;

/**
 * Collected Informations about a Mailing Channel.
 *
 */
public class Channel implements Serializable {
    /**
     * Serializable without a serialVersionUID, so adding, removing or retyping fields changes the
     * computed id and breaks deserialising older instances.
     */
    private MailingChannelType mailingChannel;
    private double price;
    /**
     * Size and count limits are boxed and may be null; unboxing a null throws
     * NullPointerException.
     */
    private Long maxSizeAttachment;
    private Long maxSize;
    private String allowedContentType;
    private Integer maxAttachmentsCount;
    private Integer maxPagesCount;
    private String blacklistedExtension;

    /**
     * Leaves every reference field null and price at 0.0.
     */
    public Channel() { }

    /**
     * Price arrives as a float and is widened to double, which can show float error, e.g. 0.1f
     * becomes 0.10000000149011612. The blacklisted extension is not set here and stays null.
     */
    public Channel(final MailingChannelType mailingChannel, final float price, final Long maxSizeAttachment, final Long maxSize, final String allowedContentType, final Integer maxAttachmentsCount, final Integer maxPagesCount) {
        this.mailingChannel = mailingChannel;
        this.price = price;
        this.maxSizeAttachment = maxSizeAttachment;
        this.maxSize = maxSize;
        this.allowedContentType = allowedContentType;
        this.maxAttachmentsCount = maxAttachmentsCount;
        this.maxPagesCount = maxPagesCount;
    }

    /**
     * Getter for mailing channel.
     *
     * @return mailing channel
     */
    public MailingChannelType getMailingChannel() {
        return mailingChannel;
    }

    /**
     * Setter for mailing channel.
     *
     * @param mailingChannel
     *            mailing channel
     */
    public void setMailingChannel(final MailingChannelType mailingChannel) {
        this.mailingChannel = mailingChannel;
    }

    /**
     * Getter for price.
     *
     * @return price
     */
    public double getPrice() {
        return price;
    }

    /**
     * Setter for price.
     *
     * @param price
     *            price
     */
    public void setPrice(final double price) {
        this.price = price;
    }

    /**
     * Getter for price formatted.
     *
     * @return price formatted
     */
    public String getFormattedPrice() {
        // Rounds half-up to two decimals using the default locale, so 1.5 may come out as "1.50"
        // or "1,50" and 0.125 as "0.13".
        return String.format("%.2f", price);
    }

    /**
     * Getter for max (single) attachment size.
     *
     * @return max (single) attachment size
     */
    public Long getMaxSizeAttachment() {
        return maxSizeAttachment;
    }

    /**
     * Setter for max (single) attachment size.
     *
     * @param maxSizeAttachment
     *            max (single) attachment size
     */
    public void setMaxSizeAttachment(final Long maxSizeAttachment) {
        this.maxSizeAttachment = maxSizeAttachment;
    }

    /**
     * Getter for max size.
     *
     * @return max size
     */
    public Long getMaxSize() {
        return maxSize;
    }

    /**
     * Setter for max size.
     *
     * @param maxSize
     *            max size
     */
    public void setMaxSize(final Long maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Getter for allowed content type.
     *
     * @return allowed content type
     */
    public String getAllowedContentType() {
        return allowedContentType;
    }

    /**
     * Setter for allowed content type.
     *
     * @param allowedContentType
     *            allowed content type
     */
    public void setAllowedContentType(final String allowedContentType) {
        this.allowedContentType = allowedContentType;
    }

    /**
     * Getter for maximum attachments count.
     *
     * @return maximum attachments count
     */
    public Integer getMaxAttachmentsCount() {
        return maxAttachmentsCount;
    }

    /**
     * Setter for maximum attachments count.
     *
     * @param maxAttachmentsCount
     *            maximum attachments count
     */
    public void setMaxAttachmentsCount(final Integer maxAttachmentsCount) {
        this.maxAttachmentsCount = maxAttachmentsCount;
    }

    /**
     * Getter for maximum pages count.
     *
     * @return maximum pages count
     */
    public Integer getMaxPagesCount() {
        return maxPagesCount;
    }

    /**
     * Setter for maximum pages count.
     *
     * @param maxPagesCount
     *            maximum pages count
     */
    public void setMaxPagesCount(final Integer maxPagesCount) {
        this.maxPagesCount = maxPagesCount;
    }

    public String getBlacklistedExtension() { return this.blacklistedExtension; }

    public void setBlacklistedExtension(final String ext) { blacklistedExtension = ext; }

}
