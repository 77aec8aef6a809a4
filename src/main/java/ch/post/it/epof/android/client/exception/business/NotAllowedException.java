/*
 * Checked business exception; the response form parses server error info, the empty form leaves it
 * null.
 */
package ch.post.it.epof.android.client.exception.business;

import retrofit2.Response;

public class NotAllowedException extends BusinessException {

    public NotAllowedException() {
        super();
    }

    public NotAllowedException(Response response) {
        super(response);
    }
}
