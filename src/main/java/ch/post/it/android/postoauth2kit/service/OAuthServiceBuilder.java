package ch.post.it.android.postoauth2kit.service;

import android.content.Context;

import ch.post.it.android.postoauth2kit.model.OAuthPropertiesEnvResolver;
import ch.post.it.android.postoauth2kit.persistence.OAuthPersistentStore;

import com.google.api.client.http.HttpTransport;

import java.io.IOException;

import org.springframework.http.converter.HttpMessageConverter;

/**
 * Fluent builder: every configuring method returns the builder so calls chain, and build creates
 * the OAuthService from what was set. Apart from build, only persistInFile declares IOException,
 * which comes from creating the file store.
 */
public interface OAuthServiceBuilder {

	/**
	 * Store the access tokens in the specified OAuthPersistentStore.
	 *
	 * @param persistentStore
	 * @return this
	 */
	OAuthServiceBuilder persistIn(OAuthPersistentStore persistentStore);

	/**
	 * Store the access tokens in the OAuthFilePersistentStore.
	 *
	 * @param context
	 * @param storagePathName the storagePathName to uniquely identify this service / user combination
	 * @return this
	 */
	OAuthServiceBuilder persistInFile(Context context, String storagePathName) throws IOException;

	/**
	 * Define the different scopes (permissions) that your application will access.  Eg "scope1,scope2,scope3"
	 *
	 * @param scopes
	 * @return this
	 */
	OAuthServiceBuilder withScopes(String scopes);

	/**
	 * Define the different scopes (permissions) that your application will access.  Eg "scope1,scope2,scope3"
	 *
	 * @param scopes
	 * @param separator
	 * @return this
	 */
	OAuthServiceBuilder withScopes(String scopes, String separator);

	/**
	 * Define the different scopes (permissions) that your application will access.
	 * Exactly two strings call {@link #withScopes(String, String)} instead: pass two scopes as one string,
	 * eg ("scope1,scope2"), or as an array.
	 *
	 * @param scopes a variable number of scopes, eg (scope1,scope2,scope3)
	 * @return this
	 */
	OAuthServiceBuilder withScopes(String... scopes);

	/**
	 * add a scope to the set of scopes already configured. This can be used to configure the scopes from different spots in the code.
	 * @param scope
	 */
	OAuthServiceBuilder withScope(String scope);

	/**
	 * disable interactive login. The service fails if a login is required.
	 *
	 * @return this
	 */
	OAuthServiceBuilder noPrompt();

	/**
	 * resets the no prompt behaviour (i.e. the Login is possible)
	 *
	 * @return this
	 */
	OAuthServiceBuilder resetNoPrompt();

	/**
	 * AbstractOAuthServiceBuilder stores the value as given, with no range check, so zero or
	 * negative counts reach the config unchanged.
	 */
	OAuthServiceBuilder maxAuthRetry(int maxAuthRetry);

	/**
	 * Configure the service to follow redirects (30X)
	 */
	OAuthServiceBuilder followingRedirects();

	/**
	 * Configure the service to do not follow redirects (30X)
	 */
	OAuthServiceBuilder notFollowingRedirects();

	/**
	 * The authorization URL of your application.
	 * <p>
	 * Often provided by the OAuth2 API.
	 *
	 * @param authorizationURL
	 */
	OAuthServiceBuilder withAuthorizationURL(String authorizationURL);

	/**
	 * The token URL of your application.
	 * <p/>
	 * Often provided by the OAuth2 API.
	 *
	 * @param tokenURL
	 */
	OAuthServiceBuilder withTokenURL(String tokenURL);

	/**
	 * The redirect URL of your application.
	 * <p/>
	 * Often provided by the OAuth2 API.
	 *
	 * @param redirectURL
	 */
	OAuthServiceBuilder withRedirectURL(String redirectURL);

	/**
	 * The client id of your application.
	 *
	 * @param clientID
	 */
	OAuthServiceBuilder asClientID(String clientID);

	/**
	 * The client secret of your application.
	 *
	 * @param clientSecret
	 */
	OAuthServiceBuilder havingClientSecret(String clientSecret);

	/**
	 * Specify oauth properties, used for End Point URL replacement
	 *
	 * @param oauthProperties
	 */
	OAuthServiceBuilder withProperties(OAuthPropertiesEnvResolver oauthProperties);

	/**
	 * Specify the HttpTransport that will be used to create this connection.
	 *
	 * @param httpTransport
	 */
	OAuthServiceBuilder withHttpTransport(HttpTransport httpTransport);

	<T> OAuthServiceBuilder addMessageConverter(HttpMessageConverter<T> messageConverter);

	/**
	 * AbstractOAuthServiceBuilder replaces any earlier array with this one rather than appending
	 * to it.
	 */
	OAuthServiceBuilder addLoginInterceptParameters(String[] loginInterceptParameters);

	/**
	 * Boxed Integer, so null can be passed. This interface fixes no unit.
	 */
	OAuthServiceBuilder withConnectTimeout(Integer connectTimeout);

	/**
	 * Same rules as the connect timeout: null is allowed and no unit is fixed here.
	 */
	OAuthServiceBuilder withReadTimeout(Integer readTimeout);

	/**
	 * Create an OAuthService with the specified parameters.
	 *
	 * @return an OAuthService with the corresponding parameters
	 */
	OAuthService build() throws IOException;

}
