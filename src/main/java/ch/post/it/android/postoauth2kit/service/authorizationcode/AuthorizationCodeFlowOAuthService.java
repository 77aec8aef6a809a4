/*
 * Sets up an OAuth 2 authorization code flow from an OAuthAPIConfig and manages the single user
 * credential it produces. createAuthorizationCodeFlow must run first: it stores the config, picks
 * the HTTP transport and builds the flow that every other method uses. A login starts with
 * createAuthorizationUrl, which records a random state value. verifyCallbackState checks the
 * redirect against it, then extractAuthorizationCode and prepareTokenRequest turn the code into a
 * token request. The token response is saved with createAndStoreUserCredential and read back with
 * loadCredential. buildRequest gives out request objects bound to this service.
 */
package ch.post.it.android.postoauth2kit.service.authorizationcode;

import android.net.Uri;

import ch.post.it.android.postoauth2kit.model.Context;
import ch.post.it.android.postoauth2kit.model.OAuthAPIConfig;
import ch.post.it.android.postoauth2kit.service.OAuthRequest;
import ch.post.it.android.postoauth2kit.service.OAuthService;
import ch.post.it.android.postoauth2kit.utils.HttpRequestMethod;

import com.google.api.client.auth.oauth2.AuthorizationCodeFlow;
import com.google.api.client.auth.oauth2.AuthorizationCodeRequestUrl;
import com.google.api.client.auth.oauth2.AuthorizationCodeTokenRequest;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.ExtendedHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthorizationCodeFlowOAuthService implements OAuthService {

	private static final Logger LOGGER = LoggerFactory.getLogger(AuthorizationCodeFlowOAuthService.class);
	/**
	 * Default transport, used whenever the config supplies none.
	 */
	private HttpTransport HTTP_TRANSPORT = new ExtendedHttpTransport();

	/**
	 * Replaced in createAuthorizationCodeFlow by the config's transport when it has one, so the
	 * getter reports the transport the flow was really built with.
	 */
	protected HttpTransport httpTransport = HTTP_TRANSPORT;

	protected JsonFactory JSON_FACTORY = new GsonFactory();

	protected AuthorizationCodeFlow authorizationCodeFlow;

	protected OAuthAPIConfig configOAuthAPI;

	private boolean noPromptForConsent;

	private final SecureRandom stateRandom = new SecureRandom();

	/**
	 * Holds only the state from the most recent authorization URL, so starting a second login
	 * replaces the first one's state. Volatile so a callback handled on another thread sees the
	 * latest value.
	 */
	private volatile String stateToken;

	public HttpTransport getHTTP_TRANSPORT() {
		return httpTransport;
	}

	public JsonFactory getJSON_FACTORY() {
		return JSON_FACTORY;
	}

	public OAuthAPIConfig getConfigOAuthAPI() {
		return configOAuthAPI;
	}

	public String createAuthorizationUrl() {
		AuthorizationCodeRequestUrl authorizationUrl = authorizationCodeFlow.newAuthorizationUrl();
		authorizationUrl.setRedirectUri(getOauthRedirectUrl());
		// A random non-negative number of up to 130 bits written in base 32, at 5 bits per digit,
		// gives at most 26 characters. There are fewer when the leading bits are zero.
		String state = new BigInteger(130, stateRandom).toString(32);
		stateToken = state;
		authorizationUrl.setState(state);
		return authorizationUrl.build();
	}

	private String getOauthRedirectUrl() {
		return configOAuthAPI.getRedirectURL();
	}

	public boolean verifyCallbackState(Uri uri) {
		String expectedState = stateToken;
		// Returns false if no authorization URL has been created yet, if the state differs, or if
		// an error parameter is present even when the state matches. For example,
		// "?state=<current>&error=access_denied" fails.
		return (expectedState != null && expectedState.equals(uri.getQueryParameter("state")) && (uri.getQueryParameter("error") == null));
	}

	public String extractAuthorizationCode(Uri uri) {
		return uri.getQueryParameter("code");
	}

	public AuthorizationCodeTokenRequest prepareTokenRequest(String code) {
		AuthorizationCodeTokenRequest tokenRequest = authorizationCodeFlow.newTokenRequest(code);
		// The redirect URI must match the one sent in createAuthorizationUrl, so both take it from
		// the same config value.
		tokenRequest.setRedirectUri(getOauthRedirectUrl());
		return tokenRequest;
	}

	/**
	 * Every credential operation uses the same key, "authorization-code", so only one user
	 * credential exists per data store. A storing failure is logged and shows up as null.
	 */
	public Credential createAndStoreUserCredential(TokenResponse response) {
		try {
			return authorizationCodeFlow.createAndStoreCredential(response, "authorization-code");
		} catch (IOException e) {
			LOGGER.error("Could not store token response", e); // exception is ignored
			return null;
		}
	}

	public Credential loadCredential() {
		try {
			// Returns null both when nothing is stored and when loading fails. Callers treat null
			// as "must authenticate".
			return authorizationCodeFlow.loadCredential("authorization-code");
		} catch (IOException e) {
			LOGGER.error("Error loading credentials", e);
			return null;
		}
	}

	public void deleteUserCredential() {
		try {
			authorizationCodeFlow.getCredentialDataStore().delete("authorization-code");
		} catch (IOException e) {
			LOGGER.error("Error deleting credentials", e); // exception is ignored
		}
	}

	public OAuthService createAuthorizationCodeFlow(OAuthAPIConfig configOAuthAPI) throws IOException {

		this.configOAuthAPI = configOAuthAPI;
		this.noPromptForConsent = configOAuthAPI.getNoPrompt();
		// The transport has to be chosen before the builder reads it through getHTTP_TRANSPORT
		// below.
		this.httpTransport = configOAuthAPI.getHttpTransport() != null ? configOAuthAPI.getHttpTransport() : HTTP_TRANSPORT;

		// Bearer tokens go in the Authorization header. The client ID and secret are sent as token
		// request parameters, and the client ID is also the flow's client identifier.
		AuthorizationCodeFlow.Builder authorizationCodeFlowBuilder = new AuthorizationCodeFlow.Builder(BearerToken.authorizationHeaderAccessMethod(),
				getHTTP_TRANSPORT(), JSON_FACTORY, new GenericUrl(configOAuthAPI.getTokenURL()), new ClientParametersAuthentication(
						configOAuthAPI.getClientID(), configOAuthAPI.getClientSecret()), configOAuthAPI.getClientID(),
				configOAuthAPI.getAuthorizationURL());
		authorizationCodeFlowBuilder.setScopes(configOAuthAPI.getScopes());
		// Credentials persist through the config's store, so getPersistentStore must not be null
		// when this runs.
		authorizationCodeFlowBuilder.setDataStoreFactory(configOAuthAPI.getPersistentStore().getDataStoreFactory());
		authorizationCodeFlow = authorizationCodeFlowBuilder.build();

		return this;
	}

	/**
	 * @return the noPromptForConsent
	 */
	public boolean isNoPromptForConsentEnabled() {
		return noPromptForConsent;
	}

	@Override
	public OAuthRequest buildRequest(HttpRequestMethod httpRequestMethod, URL url, Context context) {

		LOGGER.info("Build Request for URL : " + url.toString());
		// The request's helper methods run on background threads. The OS context comes from the
		// library's own Context model.
		final AuthorizationCodeFlowOAuthRequest req = AuthorizationCodeFlowOAuthRequest_.getInstance_(context.getOSContext()).startup(this,
				httpRequestMethod, url, context);
		return req;
	}

}
