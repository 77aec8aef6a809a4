package ch.post.it.android.postoauth2kit.service;

import android.content.Context;

import ch.post.it.android.postoauth2kit.model.OAuthAPIConfig;
import ch.post.it.android.postoauth2kit.model.OAuthPropertiesEnvResolver;
import ch.post.it.android.postoauth2kit.persistence.OAuthFilePersistentStore;
import ch.post.it.android.postoauth2kit.persistence.OAuthPersistentStore;

import com.google.api.client.http.HttpTransport;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.springframework.http.converter.HttpMessageConverter;

/**
 * All settings live in one OAuthAPIConfig that subclasses read in build. Every method changes it
 * in place and returns this, so the last call for a setting wins.
 */
public abstract class AbstractOAuthServiceBuilder implements OAuthServiceBuilder {

	protected OAuthAPIConfig serviceOAuthAPIConfig = new OAuthAPIConfig();

	/**
	 * Store the access tokens in the specified OAuthPersistentStore.
	 *
	 * @param persistentStore
	 */
	public OAuthServiceBuilder persistIn(OAuthPersistentStore persistentStore) {
		serviceOAuthAPIConfig.setPersistentStore(persistentStore);
		return this;
	}

	/**
	 * Store the access tokens in the OAuthFilePersistentStore.
	 *
	 * @param context
	 * @param storagePathName the storagePathName to uniquely identify this service / user combination
	 */
	public OAuthServiceBuilder persistInFile(Context context, String storagePathName) throws IOException {
		// The store is created before it is set, so if its constructor throws IOException the
		// store set earlier stays in place.
		serviceOAuthAPIConfig.setPersistentStore(new OAuthFilePersistentStore(context,storagePathName));
		return this;
	}

	/**
	 * Define the different scopes (permissions) that your application will access.  Eg "scope1,scope2,scope3"
	 *
	 * @param scopes separated by ,
	 */
	public OAuthServiceBuilder withScopes(String scopes) {
		return withScopes(scopes, ",");
	}

	/**
	 * Define the different scopes (permissions) that your application will access.  Eg "scope1,scope2,scope3"
	 *
	 * @param scopes
	 * @param delimiter separator of scopes in the parameter string
	 */
	public OAuthServiceBuilder withScopes(String scopes, String delimiter) {
		// The delimiter is matched literally and trailing empty parts are dropped:
		// "a,b," with "," gives [a, b], and "a|b" with "|" gives [a, b].
		serviceOAuthAPIConfig.setScopes(Arrays.asList(scopes.split(Pattern.quote(delimiter))));
		return this;
	}

	/**
	 * Define the different scopes (permissions) that your application will access.
	 * Exactly two strings call {@link #withScopes(String, String)} instead: pass two scopes as one string,
	 * eg ("scope1,scope2"), or as an array.
	 *
	 * @param scopes a variable number of scopes, eg (scope1,scope2,scope3)
	 */
	public OAuthServiceBuilder withScopes(String... scopes) {
		// Java uses this varargs form only when no fixed-arity overload fits, so two arguments go
		// to withScopes(String, String): withScopes("read", "write") splits "read" on "write" and
		// yields [read]. The list is backed by the passed array.
		serviceOAuthAPIConfig.setScopes(Arrays.asList(scopes));
		return this;
	}

	/**
	 * add a scope to the set of scopes already configured. This can be used to configure the scopes from different spots in the code.
	 *
	 * @param scope
	 */
	public OAuthServiceBuilder withScope(String scope) {
		serviceOAuthAPIConfig.getScopes().add(scope);
		return this;
	}

	/**
	 * disable interactive login. The service fails if a login is required.
	 */
	public OAuthServiceBuilder noPrompt() {
		serviceOAuthAPIConfig.setNoPrompt(true);
		return this;
	}

	public OAuthServiceBuilder resetNoPrompt() {
		serviceOAuthAPIConfig.setNoPrompt(false);
		return this;
	}

	public OAuthServiceBuilder maxAuthRetry(int maxAuthRetry) {
		serviceOAuthAPIConfig.setMaxAuthRetry(maxAuthRetry);
		return this;
	}

	public OAuthServiceBuilder followingRedirects() {
		serviceOAuthAPIConfig.setFollowRedirects(true);
		return this;
	}

	public OAuthServiceBuilder notFollowingRedirects() {
		serviceOAuthAPIConfig.setFollowRedirects(false);
		return this;
	}

	/**
	 * The authorization URL of your application.
	 * <p>
	 * Often provided by the OAuth2 API.
	 *
	 * @param authorizationURL
	 */
	public OAuthServiceBuilder withAuthorizationURL(String authorizationURL) {
		serviceOAuthAPIConfig.setAuthorizationURL(authorizationURL);
		return this;
	}

	/**
	 * The token URL of your application.
	 * <p/>
	 * Often provided by the OAuth2 API.
	 *
	 * @param tokenURL
	 */
	public OAuthServiceBuilder withTokenURL(String tokenURL) {
		serviceOAuthAPIConfig.setTokenURL(tokenURL);
		return this;
	}

	/**
	 * The redirect URL of your application.
	 * <p/>
	 * Often provided by the OAuth2 API.
	 *
	 * @param redirectURL
	 */
	public OAuthServiceBuilder withRedirectURL(String redirectURL) {
		serviceOAuthAPIConfig.setRedirectURL(redirectURL);
		return this;
	}

	/**
	 * The client id of your application.
	 *
	 * @param clientID
	 */
	public OAuthServiceBuilder asClientID(String clientID) {
		serviceOAuthAPIConfig.setClientID(clientID);
		return this;
	}


	/**
	 * The client secret of your application.
	 *
	 * @param clientSecret
	 */
	public OAuthServiceBuilder havingClientSecret(String clientSecret) {
		serviceOAuthAPIConfig.setClientSecret(clientSecret);
		return this;
	}

	/**
	 * Specify oauth properties, used for End Point URL replacement
	 *
	 * @param oauthProperties
	 */
	public OAuthServiceBuilder withProperties(OAuthPropertiesEnvResolver oauthProperties) {
		serviceOAuthAPIConfig.setOauthProperties(oauthProperties);
		return this;
	}

	/**
	 * Specify the HttpTransport that will be used to create this connection.
	 *
	 * @param httpTransport
	 */
	public OAuthServiceBuilder withHttpTransport(HttpTransport httpTransport) {
		serviceOAuthAPIConfig.setHttpTransport(httpTransport);
		return this;
	}

	public <T> OAuthServiceBuilder addMessageConverter(HttpMessageConverter<T> messageConverter) {
		// Appends, so converters accumulate across calls.
		serviceOAuthAPIConfig.getResponseConverters().add(messageConverter);
		return this;
	}

	public OAuthServiceBuilder addLoginInterceptParameters(String[] loginInterceptParameters) {
		// Replaces any array set earlier rather than adding to it.
		serviceOAuthAPIConfig.setInterceptRedirectParameters(loginInterceptParameters);
		return this;
	}

	public OAuthServiceBuilder withConnectTimeout(Integer connectTimeout) {
		// Boxed, so null is passed to the config as is.
		serviceOAuthAPIConfig.setConnectTimeout(connectTimeout);
		return this;
	}

	public OAuthServiceBuilder withReadTimeout(Integer readTimeout) {
		serviceOAuthAPIConfig.setReadTimeout(readTimeout);
		return this;
	}


}
