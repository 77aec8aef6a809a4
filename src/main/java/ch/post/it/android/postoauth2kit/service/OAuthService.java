package ch.post.it.android.postoauth2kit.service;

import ch.post.it.android.postoauth2kit.model.Context;
import ch.post.it.android.postoauth2kit.utils.HttpRequestMethod;

import java.net.URL;

/**
 * An OAuth service is a bridge between the application levels and the services
 */
public interface OAuthService {
	/**
	 * Compile-time String constants are copied into callers, so changing a value means rebuilding
	 * those callers.
	 */
	String STORED_OAUTH_TOKENS = "authorization-code";
	String STATE_TOKEN = "STATE_TOKEN";
	String REDIRECT_URI = "redirect_uri";
	String TARGET_URL_PARAM = "targetURL";
	String ABORT_URL_PARAM = "abortURL";
	String LOGOUT_TARGET_URL_PARAM = "logoutTargetURL";

    /**
     * Context here is the kit's model Context, not android.content.Context.
     */
    OAuthRequest buildRequest(HttpRequestMethod requestMethod, URL url,Context context);

}
