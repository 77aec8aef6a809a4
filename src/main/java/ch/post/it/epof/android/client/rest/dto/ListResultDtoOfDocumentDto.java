package ch.post.it.epof.android.client.rest.dto;

/**
 * Answer of the document move; the app reads nothing from it.
 */
public class ListResultDtoOfDocumentDto {
}
