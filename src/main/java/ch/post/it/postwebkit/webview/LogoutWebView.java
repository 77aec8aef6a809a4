package ch.post.it.postwebkit.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import ch.post.it.postwebkit.PostWebKitInfo;
import ch.post.it.postwebkit.commons.PostWebViewClientEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogoutWebView extends PostWebView {

	private static final Logger LOGGER = LoggerFactory.getLogger(LogoutWebView.class);

	private static final String TARGET_URL_QUERY_PARAMETER = "logoutTargetURL";

	/**
	 * If you define an abortURL, you have to call
     * {@link ch.post.it.postwebkit.webview.LogoutWebView#enableAbortUrlCheckForUserLogout(boolean)} with true during the setup phase.
	 */
	private static final String ABORT_URL_QUERY_PARAMETER = "abortURL";

	/**
	 * These static flags are shared by every instance. They are read only in initWebView, so they
	 * must be set before it runs. Later changes do not affect handlers already registered.
	 */
	private static boolean enableTargetUrlCheckForUserLogout;
	private static boolean enableAbortUrlCheckForUserLogout;

	/**
     * Set to true for enabling the check on the targetURL for user logout
     * <p>
     * For further description see {@link ch.post.it.postwebkit.webview.LogoutWebView#initWebView}
	 */
	public static void enableTargetUrlCheckForUserLogout(boolean enableTargetUrlCheckForUserLogout) {
		LogoutWebView.enableTargetUrlCheckForUserLogout = enableTargetUrlCheckForUserLogout;
	}

	/**
	 * Set to true for enabling the check on the abortURL for user logout
	 * <p>
	 * For further description see {@link ch.post.it.postwebkit.webview.LogoutWebView#initWebView}
	 */
	public static void enableAbortUrlCheckForUserLogout(boolean enableAbortUrlCheckForUserLogout) {
		LogoutWebView.enableAbortUrlCheckForUserLogout = enableAbortUrlCheckForUserLogout;
	}

	/**
     * Set the string that is shown to the user when an aborted logout is detected
	 */
	public static void setAbortedLogoutMessage(String abortedLogoutMessage) {
		LogoutWebView.abortedLogoutMessage = abortedLogoutMessage;
	}

	/**
	 * Null means the abort handler closes the view without showing a toast.
	 */
	private static String abortedLogoutMessage;

	public LogoutWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	public LogoutWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LogoutWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LogoutWebView(Context context) {
		super(context);
	}
	
	/** 
	 * @see ch.post.it.postwebkit.webview.PostWebView#initWebView(ch.post.it.postwebkit.webview.PostWebViewClient)
     * The web view logout is able to handle a target url via the following query parameter: logoutTargetURL. <br/>
     * If this is used, enableTargetUrlCheckForUserLogout(true) needs to be called.
	 */
	@Override
	public void initWebView(PostWebViewClient postWebViewClient) {
		// Zoom is disabled after the base settings are applied, so it overrides whatever they set.
		super.initWebView(postWebViewClient);

		// disable zoom for this view
		super.getSettings().setSupportZoom(false);

		if (enableTargetUrlCheckForUserLogout){
			postWebViewClient.getPostWebViewClientEventHandler().addUrlLoadingHandler(TARGET_URL_QUERY_PARAMETER, new PostWebViewClientEventHandler.UrlLoadingHandler() {
				@Override
				public boolean handleUrlLoading(String url) {
					LOGGER.info("Executing handleUrlLoading for targetURL: " + url);
					Context context = getContext();
					// The logout is traced before the Activity is finished, so it is written even
					// though the screen closes.
					new PostWebKitInfo(context.getApplicationContext()).traceLogout();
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

		if (enableAbortUrlCheckForUserLogout){
			postWebViewClient.getPostWebViewClientEventHandler().addUrlLoadingHandler(ABORT_URL_QUERY_PARAMETER, new PostWebViewClientEventHandler.UrlLoadingHandler() {
				@Override
				public boolean handleUrlLoading(String url) {
					LOGGER.info("Executing handleUrlLoading for abortURL: " + url);
					Context context = getContext();
					if (abortedLogoutMessage != null) {
						Toast.makeText(context, abortedLogoutMessage, Toast.LENGTH_LONG).show();
					}
					// The abort URL is likewise consumed even when there is no Activity to finish.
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
