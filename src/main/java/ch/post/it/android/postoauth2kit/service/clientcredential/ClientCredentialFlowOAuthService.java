/*
 * Reuses the authorization code service's setup, so the token URL, client ID and secret, scopes
 * and credential store all come from the same config. Only buildRequest changes, so requests
 * follow the client credential flow.
 */
package ch.post.it.android.postoauth2kit.service.clientcredential;

import ch.post.it.android.postoauth2kit.model.Context;
import ch.post.it.android.postoauth2kit.model.OAuthAPIConfig;
import ch.post.it.android.postoauth2kit.service.OAuthRequest;
import ch.post.it.android.postoauth2kit.service.OAuthService;
import ch.post.it.android.postoauth2kit.service.authorizationcode.AuthorizationCodeFlowOAuthService;
import ch.post.it.android.postoauth2kit.utils.HttpRequestMethod;

import java.io.IOException;
import java.net.URL;

public class ClientCredentialFlowOAuthService extends AuthorizationCodeFlowOAuthService {

	/**
	 * Sets the config, then delegates to createAuthorizationCodeFlow, which sets it again and
	 * builds the flow the credential methods need.
	 */
	public OAuthService createClienteCredential(OAuthAPIConfig configOAuthAPI) throws IOException {
		this.configOAuthAPI = configOAuthAPI;

		super.createAuthorizationCodeFlow(configOAuthAPI);

		return this;
	}

	@Override
	public OAuthRequest buildRequest(HttpRequestMethod httpRequestMethod, URL url, Context context) {

		// Requests from this service are client credential requests bound to this instance, so
		// their token fetches use its config and credential store.
		final ClientCredentialFlowOAuthRequest req = ClientCredentialFlowOAuthRequest_.getInstance_(context.getOSContext()).startup(this,
				httpRequestMethod, url, context);
		return req;
	}

}
