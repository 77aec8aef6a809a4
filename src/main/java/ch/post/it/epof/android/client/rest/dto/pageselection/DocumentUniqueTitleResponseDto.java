package ch.post.it.epof.android.client.rest.dto.pageselection;

/**
 * Answer of the unique title lookup; the app reads nothing from it yet.
 */
public class DocumentUniqueTitleResponseDto {
}
