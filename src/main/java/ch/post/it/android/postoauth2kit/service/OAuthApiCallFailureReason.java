/*
 * Wraps an HTTP error response as a failure reason, exposing its status code, headers and content
 * string, each read from the wrapped exception on every call.
 */
package ch.post.it.android.postoauth2kit.service;

import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpResponseException;

public class OAuthApiCallFailureReason implements OAuthFailureReason {

	private final HttpResponseException httpResponseException;

	/**
	 * The exception is kept as given and every getter delegates to it, so a null one fails on
	 * first access.
	 */
	public OAuthApiCallFailureReason(HttpResponseException httpResponseException) {
		this.httpResponseException = httpResponseException;
	}

	public int getStatusCode() {
		return httpResponseException.getStatusCode();
	}

	public HttpHeaders getHeaders() {
		return httpResponseException.getHeaders();
	}

	public String getResponse() {
		return httpResponseException.getContent();
	}

    @Override
    public String toString() {
        return "OAuthApiCallFailureReason{" +
                "httpResponseException=" + httpResponseException +
                '}';
    }
}
