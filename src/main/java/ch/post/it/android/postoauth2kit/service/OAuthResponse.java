package ch.post.it.android.postoauth2kit.service;

import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpResponseException;

import java.io.Serializable;

/**
 * The API request response. Can contain the API response, a list of raised exceptions and reauthentication requests.
 */
public interface OAuthResponse<T> extends Serializable{

    /**
     * returns true if at least one request injecting the access token has been answred by a 401 HHTP Response code,
     * and the ability to refresh the token has been disabled
     */
	boolean needReauthentication();

    /**
     * returns the result returned by the request (if any)
     * @return the result
     */
	T getResponse();

    /**
     * returns the last exception raised by the request if any. This include http errors such as 500
     * (internal server error)
     *
     * @return the last exception if any
     */
	Exception getFailException();

    /**
     * returns the ultimate http exception returned by a failed request (if there is one). This need to be known to manage messages for users.
     * @return whether the request failed on a http error
     */
    HttpResponseException getHttpResponseException();


    /**
     * returns the HTTP headers for the request response
     */
    public HttpHeaders getHeaders();

    /**
     * returns the HTTP status code for the request
     */
    public int getStatusCode();

}
