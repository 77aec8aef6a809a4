package ch.post.it.epof.android.client.exception.technical;

/**
 * Exceptions thrown when no free space available on storage to save data.
 */
public class NoSufficientStoregFreeSpaceException extends TechnicalException{
}
