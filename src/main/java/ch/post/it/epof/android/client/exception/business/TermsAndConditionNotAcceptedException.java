/*
 * Unchecked exception; given server error info, it stores a BusinessException holding that info as
 * its cause. The other constructors set no cause.
 */
package ch.post.it.epof.android.client.exception.business;

import ch.post.it.epof.android.client.exception.ServerSideErrorExtractor;

public class TermsAndConditionNotAcceptedException extends RuntimeException {

    public TermsAndConditionNotAcceptedException() {
        super();
    }

    public TermsAndConditionNotAcceptedException(String message) {
        super(message);
    }

    public TermsAndConditionNotAcceptedException(ServerSideErrorExtractor.ServerSideErrorInfo serverSideErrorInfo) {
        super(new BusinessException(serverSideErrorInfo));
    }
}
