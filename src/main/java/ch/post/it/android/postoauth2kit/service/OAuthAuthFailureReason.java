/*
 * Describes a failure by a text label and an optional cause exception; the one-argument
 * constructor leaves the cause null.
 */
package ch.post.it.android.postoauth2kit.service;

public class OAuthAuthFailureReason implements OAuthFailureReason {

	private final Exception failureException;
    private final String description;

	public OAuthAuthFailureReason(String description) {
		this.description=description;
		failureException = null;
	}

	public OAuthAuthFailureReason(String description,Exception failureException) {
        this.description=description;
		this.failureException = failureException;
	}

    @Override
    public String toString() {
        // A null cause prints as an empty string, otherwise only the cause's message is shown, not
        // its type or stack.
        return "OAuthAuthFailureReason{" +
                "description='" + description + '\'' + "failureException=" + ( failureException != null ? failureException.getMessage() : "") +
                '}';
    }

	public Exception getFailureException() {
		return failureException;
	}

    public String getDescription() {
        return description;
    }
}
