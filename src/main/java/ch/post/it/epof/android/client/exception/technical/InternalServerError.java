/*
 * Unchecked technical exception; only the response constructor fills server info, parsed from the
 * error body.
 */
package ch.post.it.epof.android.client.exception.technical;

import retrofit2.Response;

public class InternalServerError extends TechnicalException {

    public InternalServerError() {
        super();
    }

    public InternalServerError(Response response) {
        super(response);
    }

}
