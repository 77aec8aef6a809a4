/*
 * Unchecked base of the technical exceptions. Only the response constructor fills the server error
 * info, using ServerSideErrorExtractor.extract, which yields null unless the body lists validation
 * errors. A mutable flag records whether a restart was already tried; it stays false until set.
 */
package ch.post.it.epof.android.client.exception.technical;

import ch.post.it.epof.android.client.exception.ServerSideErrorExtractor;

import retrofit2.Response;

public class TechnicalException extends RuntimeException {

    private ServerSideErrorExtractor.ServerSideErrorInfo info;
    private boolean mRestartAlreadyTried;

    public TechnicalException() {
    }

    public TechnicalException(String message) {
        super(message);
    }

    public TechnicalException(String message, Throwable cause) {
        super(message, cause);
    }

    public TechnicalException(Throwable cause) {
        super(cause);
    }

    public TechnicalException(Response response) {
        super();
        this.info = ServerSideErrorExtractor.extract(response);
    }

    public ServerSideErrorExtractor.ServerSideErrorInfo getInfo() {
        return info;
    }

    public boolean isRestartAlreadyTried() {
        return mRestartAlreadyTried;
    }

    public void setRestartAlreadyTried(boolean restartAlreadyTried) {
        mRestartAlreadyTried = restartAlreadyTried;
    }
}
