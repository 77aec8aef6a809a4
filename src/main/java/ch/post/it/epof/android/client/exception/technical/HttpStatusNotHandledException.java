/*
 * Unchecked technical exception with constructors mirroring TechnicalException's. The message and
 * cause forms set only the standard Throwable fields; the response form parses the error body into
 * server info and leaves the message null.
 */
package ch.post.it.epof.android.client.exception.technical;

import retrofit2.Response;

public class HttpStatusNotHandledException extends TechnicalException {

    public HttpStatusNotHandledException() {
        super();
    }

    public HttpStatusNotHandledException(String message) {
        super(message);
    }

    public HttpStatusNotHandledException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpStatusNotHandledException(Throwable cause) {
        super(cause);
    }

    public HttpStatusNotHandledException(Response response) {
        super(response);
    }
}
