/*
 * Implements the OAuth kit's environment resolver with no values: getEnvProperties returns null
 * for every key, the title and body getters return null, and the toast flag is false.
 */
package ch.post.it.epof.android.client.process.oauth;

import ch.post.it.android.postoauth2kit.model.OAuthPropertiesEnvResolver;

public class ApiConfigProperties implements OAuthPropertiesEnvResolver {

	@Override
	public String getEnvProperties(String key) {
		return null;
	}

	@Override
	public String getAuthorizationActivityTitle() {
		return null;
	}

	@Override
	public boolean showEnduserToastErrorMessage() {
		return false;
	}

	@Override
	public String getHiddenMessageActivityTitle() {
		return null;
	}

	@Override
	public String getHiddenMessageActivityBody() {
		return null;
	}
}
