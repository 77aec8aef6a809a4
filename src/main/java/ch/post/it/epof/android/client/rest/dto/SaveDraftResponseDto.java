package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.oldrest.dto.AttachmentValidationErrorDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to a draft save: the stored draft id, price and wallet amount, the server's view of the
 * recipient, channel (MailingChannelType value) and attachment ids, and any errors. The lists
 * start empty when the server sends none.
 */
public class SaveDraftResponseDto {

    private String draftId;
    private String errorMessage;
    private List<AttachmentValidationErrorDto> validationErrors = new ArrayList<>();
    private Float eWalletAmount;
    private Float documentPrice;
    private ContactDto sendToContact;
    private List<String> attachmentIds = new ArrayList<>();
    private Integer mailingChannel;

    public String getDraftId() {
        return draftId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<AttachmentValidationErrorDto> getValidationErrors() {
        return validationErrors;
    }

    public Float getEWalletAmount() {
        return eWalletAmount;
    }

    public Float getDocumentPrice() {
        return documentPrice;
    }

    public ContactDto getSendToContact() {
        return sendToContact;
    }

    public List<String> getAttachmentIds() {
        return attachmentIds;
    }

    public Integer getMailingChannel() {
        return mailingChannel;
    }
}
