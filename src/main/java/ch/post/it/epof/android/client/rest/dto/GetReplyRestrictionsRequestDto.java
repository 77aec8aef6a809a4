/*
 * Request naming a contact and a document type; create converts the domain Contact through
 * ContactDto.create and the DocumentType into its constant name, and only setters exist.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.DocumentType;

public class GetReplyRestrictionsRequestDto {

    private String documentType;
    private ContactDto sendToContact;

    /**
     * A null documentType gives a null field; otherwise name() is used, so a constant
     * DocumentType.X becomes the string "X", and renaming a constant changes that value.
     */
    public static GetReplyRestrictionsRequestDto create(Contact sendToContact, DocumentType documentType) {
        GetReplyRestrictionsRequestDto getReplyRestrictionsRequestDto = new GetReplyRestrictionsRequestDto();
        getReplyRestrictionsRequestDto.setSendToContact(ContactDto.create(sendToContact));
        getReplyRestrictionsRequestDto.setDocumentType(documentType != null ? documentType.name() : null);
        return getReplyRestrictionsRequestDto;
    }

    public void setSendToContact(ContactDto sendToContact) {
        this.sendToContact = sendToContact;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }


}
