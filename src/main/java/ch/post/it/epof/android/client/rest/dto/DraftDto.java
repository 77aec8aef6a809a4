/*
 * Read-only stored draft: the referenced document, mailing type and channel, subject, body,
 * recipient and attachments.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.util.List;

/**
 * A stored draft. mailingType is the MailingType constant name, mailingChannel the
 * MailingChannelType value.
 */
public class DraftDto {

    private String id;
    private String referenceDocumentId;
    private String mailingType;
    /**
     * Primitive int, so it reads 0 when the server omits it.
     */
    private int mailingChannel;
    private String subject;
    private String body;
    private ContactDto sendToContact;
    /**
     * Has no initializer, unlike the lists in SaveDraftResponseDto, so it may be null. Each entry
     * converts with AttachmentDto.toAttachment.
     */
    private List<AttachmentDto> attachmentDtos;

    public String getId() {
        return id;
    }

    public String getReferenceDocumentId() {
        return referenceDocumentId;
    }

    public String getMailingType() {
        return mailingType;
    }

    public int getMailingChannel() {
        return mailingChannel;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public ContactDto getSendToContact() {
        return sendToContact;
    }

    public List<AttachmentDto> getAttachmentDtos() {
        return attachmentDtos;
    }
}
