/*
 * Unchecked technical exception that can keep the OAuth failure reason. The string constructor
 * leaves getFailureReason null.
 */
package ch.post.it.epof.android.client.exception.technical;

import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;

public class OauthException extends TechnicalException {

    private OAuthFailureReason mFailureReason;

    // region Constructor

    public OauthException(String msg) {
        super(msg);
    }

    public OauthException(OAuthFailureReason oauthFailureReason) {
        // The reason's toString becomes the message, so a null reason throws NullPointerException
        // here.
        super(oauthFailureReason.toString());
        mFailureReason = oauthFailureReason;
    }

    // endregion

    // region Getter/Setter

    public OAuthFailureReason getFailureReason() {
        return mFailureReason;
    }

    // endregion

}
