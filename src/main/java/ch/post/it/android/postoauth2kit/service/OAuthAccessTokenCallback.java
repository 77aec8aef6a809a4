package ch.post.it.android.postoauth2kit.service;

/**
 * A callback to retrieve an OAuth2 access token
 */
public interface OAuthAccessTokenCallback {

    /**
     * An access token has been retrieved.
     * @param token the access token
     */
	public void onValidAccessToken(String token);

    /**
     * An access failure has been reported
     * @param reason a reason for the failure
     */
	public void onFailure(OAuthFailureReason reason);

}
