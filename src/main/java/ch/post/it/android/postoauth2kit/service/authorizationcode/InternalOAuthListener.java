package ch.post.it.android.postoauth2kit.service.authorizationcode;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;

/** This interfaces include extend the normal OAuthCallback including internal call on different steps into the workflow. */
public interface InternalOAuthListener<T> extends OAuthCallback<T> {

	/**
	 * These calls report intermediate steps of the flow, on top of the final OAuthCallback result.
	 */
	void onAuthenticated();

	void onNotAuthenticated();

	void onAuthorisationSuccess();

	void onAuthorisationFailed();

	void onApiCallFailure(OAuthFailureReason reason);

	void onAuthFailure(OAuthFailureReason reason);

	void onAbortedByUser();

}
