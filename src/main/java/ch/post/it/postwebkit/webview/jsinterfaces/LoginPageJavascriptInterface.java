package ch.post.it.postwebkit.webview.jsinterfaces;

/**
 * Settings of the script interface of the login page: the toast message of a successful login.
 */
public class LoginPageJavascriptInterface {

	private static String successfulLoginToastMessage;

	public static void configureSuccessfulLoginToastMessage(String message) {
		successfulLoginToastMessage = message;
	}
}
