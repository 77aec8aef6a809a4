/*
 * Checked exception that may carry ServerSideErrorInfo, either given directly or parsed from a
 * Retrofit response. The empty and message constructors leave info null.
 */
package ch.post.it.epof.android.client.exception.business;

import ch.post.it.epof.android.client.exception.ServerSideErrorExtractor;

import retrofit2.Response;

public class BusinessException extends Exception {

    private ServerSideErrorExtractor.ServerSideErrorInfo info;

    public BusinessException() {
    }

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(Response response) {
        // extract yields null unless the body lists validation errors, so getInfo can be null here
        // too.
        this.info = ServerSideErrorExtractor.extract(response);
    }

    public BusinessException(ServerSideErrorExtractor.ServerSideErrorInfo info) {
        this.info = info;
    }

    public ServerSideErrorExtractor.ServerSideErrorInfo getInfo() {
        return info;
    }

}
