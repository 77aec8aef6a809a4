package ch.post.it.epof.android.client.rest.dto;

import java.util.List;

/**
 * One page of the document sync: documents and the attachments belonging to them.
 */
public class DocumentsResponseDto {

    private List<DocumentResponseDto> documents;
    private List<AttachmentResponseDto> attachments;

    public List<DocumentResponseDto> getDocuments() {
        return documents;
    }

    public List<AttachmentResponseDto> getAttachments() {
        return attachments;
    }
}
