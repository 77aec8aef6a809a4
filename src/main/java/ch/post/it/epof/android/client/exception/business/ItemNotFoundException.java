/*
 * Checked business exception; the response constructor parses server error info, while the empty
 * one leaves it null.
 */
package ch.post.it.epof.android.client.exception.business;

import retrofit2.Response;

public class ItemNotFoundException extends BusinessException {

    public ItemNotFoundException() {
        super();
    }

    public ItemNotFoundException(Response response) {
        super(response);
    }
}
