/*
 * Unchecked exception; the info constructor wraps the given server error info in a
 * BusinessException as its cause. Callers reach it by casting getCause().
 */
package ch.post.it.epof.android.client.exception.business;

import ch.post.it.epof.android.client.exception.ServerSideErrorExtractor;

public class TermsAndConditionException extends RuntimeException {

    public TermsAndConditionException() {
        super();
    }

    public TermsAndConditionException(String message) {
        super(message);
    }

    public TermsAndConditionException(ServerSideErrorExtractor.ServerSideErrorInfo serverSideErrorInfo) {
        super(new BusinessException(serverSideErrorInfo));
    }
}
