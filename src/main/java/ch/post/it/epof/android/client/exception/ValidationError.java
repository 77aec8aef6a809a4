/*
 * Adds a parameter name to a CustomError; the server error extractor builds one for each entry of
 * an errors array. Its status code, error code and details stay null.
 */
package ch.post.it.epof.android.client.exception;

public class ValidationError extends CustomError {

    private String mParameterName;

    // region Constructor

    public ValidationError(String parameterName, String systemMsg, String userMessage, String userMessageDetails) {
        super(systemMsg, userMessage, userMessageDetails);
        mParameterName = parameterName;
    }

    // endregion

    // region Getter/Setter

    public String getParameterName() {
        return mParameterName;
    }

    // endregion

    @Override
    public String toString() {
        // The parameter name comes first, followed by CustomError's own text.
        return "ValidationError{" +
                "mParameterName='" + mParameterName + '\'' +
                "} " + super.toString();
    }
}
