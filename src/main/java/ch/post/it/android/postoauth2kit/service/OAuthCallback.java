package ch.post.it.android.postoauth2kit.service;

/**
 * OAuth Callback invoked at the end of the request execution
 * @param <T> the type of the response returned by the request
 */
public interface OAuthCallback<T> {

    /**
     * the request has been successfully executed
     * @param response the request result
     */
	public void onSuccess(OAuthResponse<T> response);

    /**
     * the request has failed to be executed
     * @param reason the failure reason
     */
	public void onFailure(OAuthFailureReason reason);

}
