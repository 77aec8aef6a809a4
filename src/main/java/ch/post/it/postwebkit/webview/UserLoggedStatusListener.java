package ch.post.it.postwebkit.webview;

/**
 * The Interface UserLoggedStatusListener.
 */
public interface UserLoggedStatusListener {

	/**
	 * Logged changed in status user logged or not logged.
	 *
	 * @param isLogged the logged
	 */
	void userLoggingStatus(boolean isLogged);
}
