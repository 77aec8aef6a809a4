package ch.post.it.epof.android.client.rest.dto;

/**
 * Answer to an attachment upload: the stored id, or a validation message when it was refused.
 */
public class UploadAttachmentResponseDto {

    private String documentId;
    private String validationError;

    public String getDocumentId() {
        return documentId;
    }

    public String getValidationError() {
        return validationError;
    }
}
