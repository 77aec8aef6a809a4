/*
 * Checked business exception; the response constructor parses server error info, and the empty one
 * leaves it null.
 */
package ch.post.it.epof.android.client.exception.business;

import retrofit2.Response;

public class BadRequestException extends BusinessException {

    public BadRequestException() {
        super();
    }

    public BadRequestException(Response response) {
        super(response);
    }
}
