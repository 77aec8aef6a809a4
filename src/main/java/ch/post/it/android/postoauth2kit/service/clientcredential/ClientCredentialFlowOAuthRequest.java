package ch.post.it.android.postoauth2kit.service.clientcredential;

import ch.post.it.android.postoauth2kit.model.Context;
import ch.post.it.android.postoauth2kit.service.OAuthApiCallFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.android.postoauth2kit.service.authorizationcode.AuthorizationCodeFlowOAuthRequest;
import ch.post.it.android.postoauth2kit.utils.HttpRequestMethod;

import com.google.api.client.auth.oauth2.ClientCredentialsTokenRequest;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.http.BasicAuthentication;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.StringHttpMessageConverter;

/**
 * This Class implements the Client Credential flow If the User credential is already stored on the local datastore, then we can call the API used with this flow.
 * otherwise, the client credential accessToken is request.
 */
public class ClientCredentialFlowOAuthRequest extends AuthorizationCodeFlowOAuthRequest {

	private static final Logger LOGGER = LoggerFactory.getLogger(ClientCredentialFlowOAuthRequest.class);

	private ClientCredentialFlowOAuthService oauthService;
	private HttpRequestMethod requestMethod;
	private URL url2API;
	private HttpContent content4APICall;
	private HttpHeaders httpHeaders2APICall = new HttpHeaders();
	private Context context;

	@Override
	public void execute(OAuthCallback<String> callback) {
		// Registers a UTF-8 String converter on the service config so the response body can be
		// delivered as a String.
		boolean hasStringConverter = false;
		for (Object converter : this.oauthService.getConfigOAuthAPI().getResponseConverters()) {
			if (converter instanceof StringHttpMessageConverter) {
				hasStringConverter = true;
				break;
			}
		}
		if (!hasStringConverter) {
			this.oauthService.getConfigOAuthAPI().getResponseConverters().add(new StringHttpMessageConverter(Charset.forName("UTF-8")));
		}
		callApiOrDoAuthentication(new GenericUrl(this.url2API), callback, String.class);
	}

	@Override
	public <T> void execute(OAuthCallback<T> callback, Class<? extends T> clazz) {
		callApiOrDoAuthentication(new GenericUrl(this.url2API), callback, clazz);
	}

	protected <T> void callApiOrDoAuthentication(GenericUrl url, OAuthCallback<T> callback, Class<? extends T> clazz) {
		// do a first check of authentication
		// if we haven't stored a token then authorize
		boolean doAuthenticate = (oauthService.loadCredential() == null);
		// With no stored credential, a token is fetched first. If that fetch fails, AUTH_ERROR is
		// reported through the callback and the API call below is skipped.
		if (doAuthenticate) {
			updateAccessToken(callback);
			if (oauthService.loadCredential() == null) {
				return;
			}
		}
		try {
			callCCApi(url, callback, clazz);
		} catch (RetryWithNewAccessToken e) {
			// we could have here an expired accessToken, or no access granted,
			// so let's retry with a new accesstoken.
			// note: this could lead to an infinite loop, hence it's limited
			// to 1 additional try by the construct of a second catch block
			// where the retry limit is reached...
			LOGGER.info("First call failed retry...");
			// This is the one retry with a fresh token. A second reauthentication signal ends with
			// REAUTH_MAX_RETRY, so there are at most two API calls per request.
			updateAccessToken(callback);
			try {
				callCCApi(url, callback, clazz);
			} catch (RetryWithNewAccessToken e1) {
				callback.onFailure(OAuthFailureReason.REAUTH_MAX_RETRY);
			}

		}
	}

	protected <T> void callCCApi(GenericUrl url, OAuthCallback<T> callback, Class<? extends T> clazz) {

		LOGGER.debug("CallCCApi..." + url.toString());
		OAuthResponse<T> rd = this.callApi(url, context.getOSContext(), clazz);
		// A null response, or one that needs reauthentication, becomes RetryWithNewAccessToken,
		// which the caller's retry logic handles.
		if (rd == null || rd.needReauthentication()) {
			LOGGER.info("AUTHORIZATION FAILED need reauthentication !");
			throw new RetryWithNewAccessToken();
		}
		if (rd != null) {
			LOGGER.debug("Read response data: " + rd);
			if (rd.getHttpResponseException() != null) {
				callback.onFailure(new OAuthApiCallFailureReason(rd.getHttpResponseException()));
			} else {
				callback.onSuccess(rd);
			}
		} else {
			LOGGER.warn("Got null response data.");
			callback.onFailure(OAuthFailureReason.OTHER);
		}
	}

	/**
	 * Client-credentials grant: the client id and secret go in HTTP Basic auth and the scopes come
	 * from the config. The token is stored under the same id that loadCredential reads. Failures
	 * are reported as AUTH_ERROR and not rethrown.
	 */
	private <T> void updateAccessToken(OAuthCallback<T> callback) {
		LOGGER.debug("UpdateAccessToken...");
		ClientCredentialsTokenRequest ccTokenRequest = new ClientCredentialsTokenRequest(oauthService.getHTTP_TRANSPORT(),
				oauthService.getJSON_FACTORY(), new GenericUrl(oauthService.getConfigOAuthAPI().getTokenURL()));
		try {
			TokenResponse response = ccTokenRequest.setClientAuthentication(
					new BasicAuthentication(oauthService.getConfigOAuthAPI().getClientID(), oauthService.getConfigOAuthAPI().getClientSecret()))
					.setScopes(oauthService.getConfigOAuthAPI().getScopes()).execute();
			oauthService.createAndStoreUserCredential(response);
			LOGGER.debug("New token received : saved as : " + oauthService.loadCredential().toString());
		} catch (TokenResponseException e) {
			if (e.getDetails() != null) {
				LOGGER.warn("Error: " + e.getDetails().getError());
				if (e.getDetails().getErrorDescription() != null) {
					LOGGER.warn(e.getDetails().getErrorDescription());
				}
				if (e.getDetails().getErrorUri() != null) {
					LOGGER.warn(e.getDetails().getErrorUri());
				}
			} else {
				LOGGER.error(e.getMessage());
			}
			callback.onFailure(OAuthFailureReason.AUTH_ERROR);
		} catch (IOException e) {
			LOGGER.error("ERROR on try to chet AccessToken.", e);
			callback.onFailure(OAuthFailureReason.AUTH_ERROR);
		}
	}

	/**
	 * Unchecked so it can leave callCCApi without a throws clause. It is used only as the retry
	 * signal.
	 */
	class RetryWithNewAccessToken extends RuntimeException {
	}

	/**
	 * Must be called before execute, because it sets the fields that execute reads. super.startup
	 * is called as well so the inherited state matches.
	 */
	public ClientCredentialFlowOAuthRequest startup(final ClientCredentialFlowOAuthService oauthService, final HttpRequestMethod requestMethod,
			final URL url2API, final Context context) {

		super.startup(oauthService, requestMethod, url2API, context);
		this.oauthService = oauthService;
		this.requestMethod = requestMethod;
		this.url2API = url2API;
		this.context = context;
		// Each startup begins with empty headers.
		this.httpHeaders2APICall = new HttpHeaders();
		return this;
	}

}
