package ch.post.it.epof.android.client.rest.dto;

/**
 * Request body of the draft attachment deletion. Nothing in the app fills it yet.
 */
public class DeleteAttachmentsRequestDto {
}
