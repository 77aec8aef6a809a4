package ch.post.it.epof.android.client.exception;

import java.sql.SQLException;

import org.json.JSONException;

public class EpofException extends Exception {

    public EpofException(String detailMessage) {
        super(detailMessage);
    }

    public EpofException(String detailMessage, Exception exception) {
        super(detailMessage, exception);
    }

    public EpofException(Exception exception) {
        super(exception);
    }

    /**
     * Looks at the cause of the cause, and returns false when the direct cause is missing.
     */
    public boolean isSQLException() {
        return (getCause() != null && getCause().getCause() instanceof SQLException);
    }

    public boolean isJSONException() {
        return (getCause() != null && getCause().getCause() instanceof JSONException);
    }

}
