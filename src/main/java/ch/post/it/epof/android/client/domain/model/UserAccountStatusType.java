package ch.post.it.epof.android.client.domain.model;

/**
 * State of the native backend for the current account.
 */
public enum UserAccountStatusType {

	/**
	 * When no account was found or when an exception occurred during the test of the account.
	 */
	UNKNOW,

	/**
	 * When there's an account on the device with valid data for the native backend.
	 */
	OPEN,

	/**
	 * When there's an account on the device with invalid data for the native backend.
	 */
	LOCKED
}
