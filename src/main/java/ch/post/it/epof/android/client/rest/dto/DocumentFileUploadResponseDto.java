/*
 * Read-only result of a document upload, filled by deserialization. It returns the id and folder
 * the server assigned, the tags as string ids, the content and document types, the size, the
 * sender contact and the OCR flag.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.ContentType;
import ch.post.it.epof.android.client.domain.model.DocumentType;

import java.util.List;

/**
 * Answer to a document upload: the stored document's id, folder, title, tags (ids as strings),
 * content, sender and whether OCR was triggered.
 */
public class DocumentFileUploadResponseDto {

    private String id;
    private String folderId;
    private String title;
    private List<String> tagIds;
    private ContentType contentType;
    private DocumentType documentType;
    /**
     * Boxed Long, null when the server omits the size.
     */
    private Long size;
    private ContactDto sender;
    private String uploaderName;
    /**
     * Boxed Boolean that may be null, so callers must check it before unboxing.
     */
    private Boolean triggerOcr;

    public String getId() {
        return id;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getTagIds() {
        return tagIds;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public Long getSize() {
        return size;
    }

    public ContactDto getSender() {
        return sender;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public Boolean getTriggerOcr() {
        return triggerOcr;
    }
}
