package ch.post.it.android.postoauth2kit.service;

import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;

/**
 * Each execute form comes in a synchronous version that returns an OAuthOutcome and an
 * asynchronous one that reports through an OAuthCallback. The untyped forms use String as the
 * result type.
 */
public interface OAuthRequest {

    /**
     * executes the request and returns the outcome
     */
	OAuthOutcome<String> execute();


    /**
     * executes the request and returns the outcome
     */
	<T> OAuthOutcome<T> execute(Class<? extends T> returnTypeClass);

    /**
     * executes the request asynchronously and invokes the callback upon completion
     * @param callback
     */
	void execute(OAuthCallback<String> callback);


    /**
     * executes the request asynchronously and invokes the callback upon completion
     * @param callback
     */
	<T> void execute(OAuthCallback<T> callback,Class<? extends T> returnTypeClass);

    /**
     * Gets the current set of HTTP headers that are applied to the messages
     */
	HttpHeaders getHeaders();


    /**
     * returns the current access token
     */
	String getValidAccessToken();

    //async version

    /**
     * returns the current access token
     * @param callback the callback that should be invoked when the access token is available
     */
	void getValidAccessToken(OAuthAccessTokenCallback callback);

	/**
	 * Sets the HTTP body to send; HttpContent carries its own type and length.
	 */
	void setContent(HttpContent httpContent);

}
