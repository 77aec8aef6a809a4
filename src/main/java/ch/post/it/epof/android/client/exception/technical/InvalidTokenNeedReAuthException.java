package ch.post.it.epof.android.client.exception.technical;

/**
 * Exception thrown for an invalid token that needs re-authentication.
 */
public class InvalidTokenNeedReAuthException extends TechnicalException {

}
