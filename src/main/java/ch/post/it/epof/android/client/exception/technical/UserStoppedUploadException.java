/*
 * Checked IOException rather than a TechnicalException, so IOException handlers catch it.
 */
package ch.post.it.epof.android.client.exception.technical;

import java.io.IOException;

public class UserStoppedUploadException extends IOException {

    public UserStoppedUploadException() {
        super();
    }

    public UserStoppedUploadException(String message) {
        super(message);
    }

}
