/*
 * Builds the send request for a draft: the draft id, the mailing channel as its integer value, and
 * contact information only when the recipient resolves to a business contact.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.domain.model.ResolvedContactType;
import ch.post.it.epof.android.client.oldrest.dto.ContactInformationDto;

public class SendRequestDto {
    private String draftId;
    private Integer mailingChannel;
    private ContactInformationDto contactInformation;

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public Integer getMailingChannel() {
        return mailingChannel;
    }

    public void setMailingChannel(Integer mailingChannel) {
        this.mailingChannel = mailingChannel;
    }

    public ContactInformationDto getContactInformationDto() {
        return contactInformation;
    }

    public void setContactInformationDto(ContactInformationDto contactInformation) {
        this.contactInformation = contactInformation;
    }

    public static SendRequestDto create(Draft draft) {
        SendRequestDto sendRequestDto = new SendRequestDto();

        sendRequestDto.setDraftId(draft.getDraftId());
        // Sends the channel's integer value rather than the enum. A draft without a mailing
        // channel type throws NullPointerException here.
        sendRequestDto.setMailingChannel(draft.getMailingChannelType().getValue());
        // contact information needs to be sent only for business users
        if (draft.getSendToContact().getResolvedContactType() == ResolvedContactType.Business) {
            // For every other resolved contact type, the contact information field stays null.
            sendRequestDto.setContactInformationDto(ContactInformationDto.create(draft));
        }

        return sendRequestDto;
    }
}
