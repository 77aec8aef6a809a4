/*
 * Extends the domain Error model with a toString that prefixes the parent's text. The
 * three-message constructor passes null for the HTTP status, error code and server details, which
 * ValidationError relies on since it has none of them.
 */
package ch.post.it.epof.android.client.exception;

import org.json.JSONObject;

public class CustomError extends ch.post.it.epof.android.client.domain.model.Error {

    public CustomError(String systemMsg, String userMsg, String userMsgDetails) {
        super(null, systemMsg, userMsg, userMsgDetails, null, null);
    }

    public CustomError(Integer httpStatusCode, String systemMsg, String userMsg,
                       String userMsgDetails,
                       Integer errorCode, JSONObject serverMessageDetails) {
        super(httpStatusCode, systemMsg, userMsg, userMsgDetails, errorCode, serverMessageDetails);
    }

    @Override
    public String toString() {
        return "CustomError{} " +
                super.toString();
    }
}
