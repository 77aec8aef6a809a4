/*
 * Unchecked technical exception; the response form parses the error body into info readable
 * through getInfo.
 */
package ch.post.it.epof.android.client.exception.technical;

import retrofit2.Response;

public class GenericServerException extends TechnicalException {

    public GenericServerException() {
        super();
    }

    public GenericServerException(Response response) {
        super(response);
    }
}
