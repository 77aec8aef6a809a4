/*
 * Carries one sender subscription, with sender ids, name, status and household data readable and
 * writable through bean accessors, several of which implement GkSenderBaseDto.
 * hasHouseholdStatusEnabled combines the household flag with the member count into one check.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

import ch.post.it.epof.android.client.domain.model.GkSenderSubscriptionStatus;

import java.io.Serializable;

public class GkSenderSubscriptionDto implements GkSenderBaseDto, Serializable {

    private Long senderId;
    private String senderName;
    private GkSenderSubscriptionStatus status;
    private String spsSenderId;
    /**
     * A primitive, so it starts false and stays false unless setHasHousehold is called; neither
     * constructor sets it.
     */
    private boolean hasHousehold;
    /**
     * Boxed and not set by either constructor, so it is null until setNumberOfHouseholdMembers
     * runs.
     */
    private Integer numberOfHouseholdMembers;

    public GkSenderSubscriptionDto() {
    }

    public GkSenderSubscriptionDto(final Long theSenderId, final String theSenderName, final String theSpsSenderId,
                                   final GkSenderSubscriptionStatus theStatus) {
        senderId = theSenderId;
        senderName = theSenderName;
        spsSenderId = theSpsSenderId;
        status = theStatus;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(final Long theSenderId) {
        senderId = theSenderId;
    }

    @Override
    public String getSenderName() {
        return senderName;
    }

    @Override
    public void setSenderName(final String theSenderName) {
        senderName = theSenderName;
    }

    @Override
    public GkSenderSubscriptionStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(final GkSenderSubscriptionStatus theStatus) {
        status = theStatus;
    }

    @Override
    public String getSpsSenderId() {
        return spsSenderId;
    }

    @Override
    public void setSpsSenderId(final String theSpsSenderId) {
        spsSenderId = theSpsSenderId;
    }

    @Override
    public boolean getHasHousehold() {
        return hasHousehold;
    }

    @Override
    public void setHasHousehold(final boolean hasHousehold) {
        this.hasHousehold = hasHousehold;
    }

    public Integer getNumberOfHouseholdMembers() {
        return numberOfHouseholdMembers;
    }

    public void setNumberOfHouseholdMembers(final Integer theNumberOfHouseholdMembers) {
        numberOfHouseholdMembers = theNumberOfHouseholdMembers;
    }

    /**
     * True only when the flag is set and the count is at least 1, e.g. true with 2 members and
     * false with 0. The count is unboxed only when the flag is true, so it must be non-null in
     * that case.
     */
    public boolean hasHouseholdStatusEnabled() {
        return hasHousehold && (numberOfHouseholdMembers > 0);
    }
}
