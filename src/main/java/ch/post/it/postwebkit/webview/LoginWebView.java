package ch.post.it.postwebkit.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import ch.post.it.postwebkit.PostWebKitInfo;
import ch.post.it.postwebkit.commons.PostWebViewClientEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginWebView extends PostWebView {

	private static final Logger LOGGER = LoggerFactory.getLogger(LoginWebView.class);

	private static final String TARGET_URL_QUERY_PARAMETER = "targetURL";

	/**
	 * If you define an abortURL, you have to call
     * {@link ch.post.it.postwebkit.webview.LoginWebView#enableAbortUrlCheckForUserLogin(boolean)} with true during the setup phase.
	 */
	private static final String ABORT_URL_QUERY_PARAMETER = "abortURL";

	/**
	 * These static flags are shared by every instance. They are read only in initWebView, so they
	 * must be set before it runs. Changing them later does not affect handlers already registered.
	 */
	private static boolean enableTargetUrlCheckForUserLogin;
	private static boolean enableAbortUrlCheckForUserLogin;

	/**
	 * String that has to be provided as an extra in the intent when using this view
	 */
	public static final String LOGIN_ABORTED = "LOGIN_ABORTED";

	/**
     * Set to true for enabling the check on the targetURL for user login
     * <p>
     * For further description see {@link ch.post.it.postwebkit.webview.LoginWebView#initWebView}
	 */
	public static void enableTargetUrlCheckForUserLogin(boolean enableTargetUrlCheckForUserLogin) {
		LoginWebView.enableTargetUrlCheckForUserLogin = enableTargetUrlCheckForUserLogin;
	}

	/**
	 * Set to true for enabling the check on the abortURL for user login
	 * <p>
	 * For further description see {@link ch.post.it.postwebkit.webview.LoginWebView#initWebView}
	 */
	public static void enableAbortUrlCheckForUserLogin(boolean enableAbortUrlCheckForUserLogin) {
		LoginWebView.enableAbortUrlCheckForUserLogin = enableAbortUrlCheckForUserLogin;
	}

	/**
     * Set the string that is shown to the user when an aborted login is detected
	 */
	public static void setAbortedLoginMessage(String abortedLoginMessage) {
		LoginWebView.abortedLoginMessage = abortedLoginMessage;
	}

	/**
	 * Null means the abort handler closes the view without showing a toast.
	 */
	private static String abortedLoginMessage;

	public LoginWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	public LoginWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LoginWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginWebView(Context context) {
		super(context);
	}
	
	/** 
	 * @see ch.post.it.postwebkit.webview.PostWebView#initWebView(ch.post.it.postwebkit.webview.PostWebViewClient)
     * The web view login is able to handle a target url via the following query parameter: targetURL. <br/>
     * If this is used, enableTargetUrlCheckForUserLogin(true) needs to be called.
	 */
	@Override
	public void initWebView(PostWebViewClient postWebViewClient) {
		// The handlers below are added to the event handler of this same client. Replacing the
		// client afterwards would drop them.
		super.initWebView(postWebViewClient);

		if (enableTargetUrlCheckForUserLogin){
			// The trace is recorded before the Activity is finished, so it is written even though
			// the screen closes.
			postWebViewClient.getPostWebViewClientEventHandler().addUrlLoadingHandler(TARGET_URL_QUERY_PARAMETER, new PostWebViewClientEventHandler.UrlLoadingHandler() {
				@Override
				public boolean handleUrlLoading(String url) {
					LOGGER.info("Executing handleUrlLoading for targetURL: " + url);
					Context context = getContext();
					new PostWebKitInfo(context.getApplicationContext()).traceLoginWithoutUserName();
					// If the context is not an Activity, nothing is closed. The URL is still
					// reported as handled, so the WebView does not load it.
					if(context instanceof Activity){
						Activity activity = (Activity) context;
						activity.finish();
					}
					return true;
				}
			});
		}

		if (enableAbortUrlCheckForUserLogin){
			postWebViewClient.getPostWebViewClientEventHandler().addUrlLoadingHandler(ABORT_URL_QUERY_PARAMETER, new PostWebViewClientEventHandler.UrlLoadingHandler() {
				@Override
				public boolean handleUrlLoading(String url) {
					LOGGER.info("Executing handleUrlLoading for abortURL: " + url);
					Context context = getContext();
					// The toast is shown before finish so it outlives the closed screen.
					if (abortedLoginMessage != null) {
						Toast.makeText(context, abortedLoginMessage, Toast.LENGTH_LONG).show();
					}
					if (context instanceof Activity) {
						Activity activity = (Activity) context;
						activity.finish();
					}
					return true;
				}
			});
		}
	}

}
