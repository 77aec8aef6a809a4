/*
 * Models a request result as either a success carrying a response or a failure carrying a reason;
 * callers must check isFailed before reading, since the accessor for the other side throws.
 */
package ch.post.it.android.postoauth2kit.service;

public interface OAuthOutcome<T> {

	OAuthResponse<T> getResponse();

	OAuthFailureReason getFailureReason();

	boolean isFailed();

	static class Success<T> implements OAuthOutcome<T> {

		private final OAuthResponse<T> response;

		public Success(OAuthResponse<T> response) {
			this.response = response;
		}

		public OAuthResponse<T> getResponse() {
			return response;
		}

		public OAuthFailureReason getFailureReason() {
			// Throws rather than returning null, so a missed isFailed check fails at once.
			throw new IllegalStateException("The request was successful");
		}

		public boolean isFailed() {
			return false;
		}
	}

	static class Failure<T> implements OAuthOutcome<T> {

		private final OAuthFailureReason reason;

		public Failure(OAuthFailureReason reason) {
			this.reason = reason;
		}

		public OAuthResponse<T> getResponse() {
			throw new IllegalStateException("The request is failed");
		}

		public OAuthFailureReason getFailureReason() {
			return reason;
		}

		public boolean isFailed() {
			return true;
		}
	}
}
