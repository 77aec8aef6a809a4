package ch.post.it.epof.android.client.rest.dto;

/**
 * Status of the old folder, tag and logout calls; a non-null errorCode means failure.
 */
public class ResponseStatusDto {

    private Integer errorCode;
    private String message;

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
