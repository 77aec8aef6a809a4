/*
 * Builds the request that updates document metadata. create turns each Document into a DocumentDto
 * that carries its id, etag, title, class and type keys, invoice flag, and sender. It adds them to
 * documentsToUpdate in argument order.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Document;

import java.util.ArrayList;
import java.util.List;

public class UpdateDocumentMetaInfoRequestDto {

    private List<DocumentDto> documentsToUpdate = new ArrayList<>();

    /**
     * Called with no arguments, this returns a request with an empty list.
     */
    public static UpdateDocumentMetaInfoRequestDto create(Document... documents) {
        UpdateDocumentMetaInfoRequestDto result = new UpdateDocumentMetaInfoRequestDto();
        for (Document document : documents) {
            DocumentDto documentTobeUpdated = new DocumentDto();
            // Tags are set to null so this request carries no tag data.
            documentTobeUpdated.setTags(null);
            documentTobeUpdated.setId(document.getId());
            documentTobeUpdated.setEtag(document.getEtag());
            documentTobeUpdated.setTitle(document.getTitle());

            // Both getDocumentClass here and getDocumentType below must be non-null, or this
            // throws NullPointerException.
            documentTobeUpdated.setDocumentClass(document.getDocumentClass().getKey());

            documentTobeUpdated.setDocumentType(document.getDocumentType().getKey());

            documentTobeUpdated.hasInvoiceInformation = document.isHasInvoiceInformation();

            documentTobeUpdated.setSenderDisplayName(document.getSenderDisplayName());
            // A sender entry is built only when the document has a sender. Its company name comes
            // from the document's sender display name, not from the sender object.
            if (document.getSender() != null) {
                documentTobeUpdated.setSender(new ContactDto());
                documentTobeUpdated.getSender().setType(document.getSender().getType().getKey());
                documentTobeUpdated.getSender().setCompanyName(document.getSenderDisplayName());
            }

            result.addDocumentDto(documentTobeUpdated);
        }
        return result;
    }

    public List<DocumentDto> getDocumentsToUpdate() {
        return documentsToUpdate;
    }

    public void setDocumentsToUpdate(List<DocumentDto> documentsToUpdate) {
        this.documentsToUpdate = documentsToUpdate;
    }

    /**
     * Replaces the list and returns this, so the call can be chained.
     */
    public UpdateDocumentMetaInfoRequestDto withDocumentsToUpdate(List<DocumentDto> documentsToUpdate) {
        this.documentsToUpdate = documentsToUpdate;
        return this;
    }

    public void addDocumentDto(DocumentDto documentDto) {
        documentsToUpdate.add(documentDto);
    }
}
