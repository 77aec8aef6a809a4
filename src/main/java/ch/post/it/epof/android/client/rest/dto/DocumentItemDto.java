/*
 * Identifies one document by its id and etag; create copies both from a domain Document.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.Document;

public class DocumentItemDto {

    private String documentId;
    private String documentEtag;

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getDocumentEtag() {
        return documentEtag;
    }

    public void setDocumentEtag(String documentEtag) {
        this.documentEtag = documentEtag;
    }

    /**
     * A null document throws NullPointerException. Both values are read at call time, so setting a
     * new etag on the Document afterwards does not change this DTO.
     */
    public static DocumentItemDto create(Document document) {
        DocumentItemDto documentItemDto = new DocumentItemDto();
        documentItemDto.setDocumentId(document.getId());
        documentItemDto.setDocumentEtag(document.getEtag());
        return documentItemDto;
    }
}
