package ch.post.it.epof.android.client.oldrest.dto;

/**
 * A validation message for one attachment of a saved draft.
 */
public class AttachmentValidationErrorDto {

    private String message;

    public String getMessage() {
        return message;
    }
}
