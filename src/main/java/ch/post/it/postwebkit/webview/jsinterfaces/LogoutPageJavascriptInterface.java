package ch.post.it.postwebkit.webview.jsinterfaces;

/**
 * Settings of the script interface of the logout page: the toast message of a successful logout.
 */
public class LogoutPageJavascriptInterface {

	private static String successfulLogoutToastMessage;

	public static void configureSuccessfulLogoutToastMessage(String message) {
		successfulLogoutToastMessage = message;
	}
}
