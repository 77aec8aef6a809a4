package ch.post.it.epof.android.client.exception.business;

/**
 * Exception thrown if document parsing takes too long.
 */
public class DocumentParsingTimeoutException extends BusinessException {
}
