package ch.post.it.postwebkit.webview.jsinterfaces;

import android.app.Activity;

/**
 * Settings of the script interface of generic pages: the activity that shows the login web view
 * and the toast message of a successful logout. Both are static, so set them during setup.
 */
public class GenericPageJavascriptInterface {

	private static Class<? extends Activity> loginWebViewActivityClass;
	private static String successfulLogoutToastMessage;

	public static void registerLoginWebViewActivityClass(Class<? extends Activity> loginWebViewActivityClass) {
		GenericPageJavascriptInterface.loginWebViewActivityClass = loginWebViewActivityClass;
	}

	public static void configureSuccessfulLogoutToastMessage(String message) {
		successfulLogoutToastMessage = message;
	}
}
