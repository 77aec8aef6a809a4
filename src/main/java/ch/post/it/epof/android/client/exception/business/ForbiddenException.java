/*
 * Checked business exception; info is parsed from the response, or stays null without one.
 */
package ch.post.it.epof.android.client.exception.business;

import retrofit2.Response;

public class ForbiddenException extends BusinessException {

    public ForbiddenException() {
        super();
    }

    public ForbiddenException(Response response) {
        super(response);
    }
}
