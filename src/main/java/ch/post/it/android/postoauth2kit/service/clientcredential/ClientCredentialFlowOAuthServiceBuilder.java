/*
 * Builds a client credential service from a copy of the builder's config.
 */
package ch.post.it.android.postoauth2kit.service.clientcredential;

import ch.post.it.android.postoauth2kit.model.OAuthAPIConfig;
import ch.post.it.android.postoauth2kit.service.AbstractOAuthServiceBuilder;
import ch.post.it.android.postoauth2kit.service.OAuthService;

import java.io.IOException;

public class ClientCredentialFlowOAuthServiceBuilder extends AbstractOAuthServiceBuilder {

	@Override
	public OAuthService build() throws IOException {
		ClientCredentialFlowOAuthService clientCredentialFlowOAuthService = new ClientCredentialFlowOAuthService();
		OAuthAPIConfig cloneMe = serviceOAuthAPIConfig.cloneMe();
		// Only createAuthorizationCodeFlow runs here. That is enough, because buildRequest
		// dispatches on the ClientCredentialFlowOAuthService instance. The builder's config then
		// loses its persistent store as in the authorization code builder.
		OAuthService service = clientCredentialFlowOAuthService.createAuthorizationCodeFlow(cloneMe);
		serviceOAuthAPIConfig.setPersistentStore(null);

		return service;
	}
}
