/*
 * Checked business exception. The response constructor lets BusinessException parse the body,
 * whose getInfo returns the result; the message form keeps no info.
 */
package ch.post.it.epof.android.client.exception.technical;

import ch.post.it.epof.android.client.exception.ServerSideErrorExtractor;
import ch.post.it.epof.android.client.exception.business.BusinessException;

import retrofit2.Response;

public class ConflictException extends BusinessException {

    private ServerSideErrorExtractor.ServerSideErrorInfo info;

    public ConflictException() {
        super();
    }

    public ConflictException(String message) {
        super(message);
    }

    public ConflictException(Response response) {
        super(response);
    }
}
