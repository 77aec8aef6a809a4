/*
 * Describes one attachment by three values: its own id, the id of the parent document, and the
 * attached document as a full DocumentResponseDto. All three fields are null until set.
 */
package ch.post.it.epof.android.client.rest.dto;

public class AttachmentResponseDto {

    private String id;
    private String parentDocumentId;
    private DocumentResponseDto attachment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentDocumentId() {
        return parentDocumentId;
    }

    public void setParentDocumentId(String parentDocumentId) {
        this.parentDocumentId = parentDocumentId;
    }

    public DocumentResponseDto getAttachment() {
        return attachment;
    }

    public void setAttachment(DocumentResponseDto attachment) {
        this.attachment = attachment;
    }
}
