/*
 * Unchecked marker technical exception without message, cause or info.
 */
package ch.post.it.epof.android.client.exception.technical;

public class AbortByUserException extends TechnicalException {
}
