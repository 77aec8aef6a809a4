/*
 * Common type for failure reasons, also holding shared label-only instances.
 */
package ch.post.it.android.postoauth2kit.service;

/**
 * The different reasons for failures to access the token
 */
public interface OAuthFailureReason {
	/**
	 * Each constant is a single shared instance with no cause, so callers can compare a reason
	 * against it by reference.
	 */
	OAuthAuthFailureReason GET_TOKEN_FAILED = new OAuthAuthFailureReason("GET_TOKEN_FAILED");
	OAuthAuthFailureReason ABORTED_BY_USER = new OAuthAuthFailureReason("ABORTED_BY_USER");
	OAuthAuthFailureReason REAUTH_MAX_RETRY = new OAuthAuthFailureReason("REAUTH_MAX_RETRY");
	OAuthAuthFailureReason NEED_AUTHENTICATION = new OAuthAuthFailureReason("NEED_AUTHENTICATION");
	OAuthAuthFailureReason OTHER = new OAuthAuthFailureReason("OTHER");
	OAuthAuthFailureReason AUTH_ERROR = new OAuthAuthFailureReason("AUTH_ERROR");

}
