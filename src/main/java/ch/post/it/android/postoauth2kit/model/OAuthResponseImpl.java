package ch.post.it.android.postoauth2kit.model;

import ch.post.it.android.postoauth2kit.service.OAuthResponse;

import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpResponseException;

/**
 * Delegate class to be give when a request returned
 *
 * @param <T> the type of the object
 */
public class OAuthResponseImpl<T> implements OAuthResponse<T> {

    /**
     * the statusCode
     */
    private int statusCode = 0;

    /**
     * Precise if re-authentication need to be performed in order to reach this request.
     */
    private boolean needReAuth = false;

    /**
     * the header returned by the server.
     */
    private HttpHeaders responseHttpHeaders;

    /**
     * the final result
     */
    private T response;

    /**
     * the HTTP response exception raised by the request
     */
    private HttpResponseException httpResponseException;

    /**
     * The exception raised from something else
     */
    private Exception failedException;

    /**
     * Ctor for just re-authentication
     */
    public OAuthResponseImpl() {
        // Only this constructor sets needReAuth. The status code stays 0 and every other field
        // stays null.
        super();
        this.needReAuth = true;
    }

    /**
     * Ctor for a complete exchange, no IO issue was raised.
     *
     * @param statusCode          statusCode
     * @param response            the response object
     * @param responseHttpHeaders the headers
     */
    public OAuthResponseImpl(int statusCode, T response, HttpHeaders responseHttpHeaders) {
        // Used once the exchange has completed, whatever the status code; both exception getters
        // then return null.
        super();
        this.statusCode = statusCode;
        this.response = response;
        this.responseHttpHeaders = responseHttpHeaders;
    }

    /**
     * Ctor to instantiate the Response for HttpResponseException
     *
     * @param httpResponseException the raised HttpResponseException
     */
    public OAuthResponseImpl(HttpResponseException httpResponseException) {
        // The status code stays 0 here; the exception carries the server's own code.
        super();
        this.httpResponseException = httpResponseException;
    }

    /**
     * Ctor to instantiate the Response for any other exception
     *
     * @param failException the raised exception
     */
    public OAuthResponseImpl(Exception failException) {
        // An HttpResponseException passed with static type Exception picks this overload, so it
        // lands here rather than in httpResponseException.
        super();
        this.failedException = failException;
    }

    @Override
    public boolean needReauthentication() {
        return needReAuth;
    }

    @Override
    public int getStatusCode() {
        // 0 for the reauthentication and both exception constructors.
        return this.statusCode;
    }

    @Override
    public HttpHeaders getHeaders() {
        return responseHttpHeaders;
    }

    @Override
    public T getResponse() {
        return response;
    }

    @Override
    public HttpResponseException getHttpResponseException() {
        return httpResponseException;
    }

    @Override
    public Exception getFailException() {
        return failedException;
    }
}
