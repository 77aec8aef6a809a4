package ch.post.it.android.postoauth2kit.service;

/**
 * Couples an OAuthFailureReason to an exception. The failure reason
 * provides an indication of the reason the exception was thrown.
 */
public class OAuthFailureReasonException extends RuntimeException {

    private OAuthFailureReason failReason;

    public OAuthFailureReasonException(OAuthFailureReason failReason) {
        // The message is failReason.toString(), so a null reason throws NullPointerException here.
        super(failReason.toString());
        this.failReason=failReason;
    }

    public OAuthFailureReason getFailReason() {
        return failReason;
    }
}
