/*
 * Builds an authorization code service from the builder's config and returns it ready for
 * buildRequest.
 */
package ch.post.it.android.postoauth2kit.service.authorizationcode;

import ch.post.it.android.postoauth2kit.model.OAuthAPIConfig;
import ch.post.it.android.postoauth2kit.service.AbstractOAuthServiceBuilder;
import ch.post.it.android.postoauth2kit.service.OAuthService;

import java.io.IOException;

public class AuthorizationCodeFlowOAuthServiceBuilder extends AbstractOAuthServiceBuilder {

	@Override
	public OAuthService build() throws IOException {
		AuthorizationCodeFlowOAuthService authorizationCodeFlowOAuthService = new AuthorizationCodeFlowOAuthService();
		// The service receives the object returned by cloneMe, not the builder's config itself.
		OAuthAPIConfig cloneMe = serviceOAuthAPIConfig.cloneMe();
		OAuthService service = authorizationCodeFlowOAuthService.createAuthorizationCodeFlow(cloneMe);
		// This happens only after the service has built its flow from the copy's persistent store.
		// Clearing it here leaves the builder's config without a store.
		serviceOAuthAPIConfig.setPersistentStore(null);
		return service;
	}
}
