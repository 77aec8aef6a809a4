/*
 * Base activity for screens that show a web page and report how the user left it. A subclass must
 * assign webView, contentView, loadingProgressBar and deviceInfo, then call initializeWebView.
 * That call must come after onCreate, because it uses the HideViewOverDialog created there. The
 * page comes from the intent's uri extra or, failing that, its html extra, and loading any URL
 * listed in target_uri ends the screen with RESULT_OK through setResult. Outcomes also reach an
 * optional Messenger stored under RESULT_MESSENGER, as a Message whose what is the result code and
 * whose obj is the URL or null.
 */
package ch.post.it.epof.android.client.ui.oauthview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.utils.EpofLog;
import ch.post.it.postwebkit.commons.PostWebViewClientEventHandler;
import ch.post.it.postwebkit.viewhelper.HideViewOverDialog;
import ch.post.it.postwebkit.webview.OnPageEventListener;
import ch.post.it.postwebkit.webview.PostWebViewClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractWebViewActivity extends
		PostActivity {

	private static Logger LOGGER = LoggerFactory
			.getLogger(AbstractWebViewActivity.class);

	public static final String HTML = "html";

	public static final String TARGET_URI_PARAMETER = "target_uri";

	public static final String URI = "uri";

	/**
	 * Intent extra key for an optional Messenger that receives outcome messages; without it,
	 * sendResult does nothing.
	 */
	public static final String RESULT_MESSENGER = "RESULT_MESSENGER";

	/**
	 * Root view handed to hideViewOverDialog.initView, so it must be set before initializeWebView
	 * runs.
	 */
	protected View contentView;

	// Injected
	protected EpofWebView webView;
	protected ProgressBar loadingProgressBar;
	private HideViewOverDialog hideViewOverDialog;
    protected EpofDeviceInfo deviceInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideViewOverDialog = new HideViewOverDialog(this);
		hideViewOverDialog.initOnCreateActivity();
	}

	protected void initializeWebView() {
		EpofLog.d(LOGGER, "execuing onResume");

		String title = getIntent().getStringExtra("title");
		String uri = getIntent().getStringExtra(URI);

		// Each entry registers one URL-loading handler below; a null or empty array means no URL
		// ends the screen by itself.
		String[] targetUri = getIntent().getStringArrayExtra(TARGET_URI_PARAMETER);

		String html = getIntent().getStringExtra(HTML);

		setTitle(title);
		// Shows the progress bar while a page loads and hides it when loading finishes; both
		// callbacks tolerate a layout without a progress bar.
		webView.initWebView(new OnPageEventListener() {

			@Override
			public void onPageFinished(
					WebView view,
					String url) {
				if (loadingProgressBar != null) {
					loadingProgressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageStarted(
					WebView view,
					String url,
					Bitmap favicon) {
				if (loadingProgressBar != null) {
					loadingProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(false);
		hideViewOverDialog.initView(contentView, 10);
		// uri takes precedence: when both extras are present only the URI is loaded and html is
		// ignored, and with neither the view stays empty.
		if (uri != null) {
			if ((targetUri != null) && (targetUri.length > 0)) {
				PostWebViewClient webViewClient = webView
						.getPostWebViewClient();
				for (String oneTargetUri : targetUri) {
					webViewClient.getPostWebViewClientEventHandler()
							.addUrlLoadingHandler(
									oneTargetUri,
									new PostWebViewClientEventHandler.UrlLoadingHandler() {
										@Override
										public boolean handleUrlLoading(
												String url) {
											// The matched URL is returned under the target_uri
											// key.
											Bundle bundle = new Bundle();
											bundle.putString(
													TARGET_URI_PARAMETER,
													url);
											Intent intent = new Intent();
											intent.putExtras(bundle);

											// setResult must come before finish() because the
											// result is delivered when the activity finishes.
											setResult(
													RESULT_OK,
													intent);

											if (hideViewOverDialog
													.getProgressDialog() != null) {
												EpofLog.i(
														LOGGER,
														"Close Progress dialog...");
												hideViewOverDialog
														.getProgressDialog()
														.dismiss();
											}

											// Reports the same URL to the Messenger, if any, then
											// closes the screen.
											sendResultOk(url);
											finish();
											return true;
										}
									});
				}
			}
			loadUrlIfPossible(uri);
		} else if (html != null) {
			webView.loadData(html, "text/html", "UTF-8");
		}
	}


	/**
	 * Closes any progress dialog still shown by hideViewOverDialog before the activity goes away.
	 */
	@Override
	public void finish() {
		if (hideViewOverDialog.getProgressDialog() != null) {
			EpofLog.i(LOGGER, "Close Progress dialog...");
			hideViewOverDialog.getProgressDialog().dismiss();
		}
		super.finish();
	}

	/**
	 * Back first walks the web history; only when there is no page to go back to does it report a
	 * cancel and leave.
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			sendResultCanceled();
			super.onBackPressed();
		}
	}

	@Override
	protected void goUp() {
		sendResultCanceled();
		super.goUp();
	}

	protected void sendResultCanceled() {
		sendResult(
				RESULT_CANCELED,
				null);
	}

	protected void sendResultOk(String url) {
		sendResult(
				RESULT_OK,
				url);
	}

	/**
	 * Sends one Message with what set to resultType and obj set to result, for example what
	 * RESULT_OK with obj the matched URL. A missing Messenger makes this a no-op, and a
	 * RemoteException is only logged.
	 */
	private void sendResult(
			int resultType,
			Object result) {
		Messenger messenger = getIntent().getParcelableExtra(RESULT_MESSENGER);
		if (null != messenger) {
			try {
				messenger.send(Message.obtain(
						null,
						resultType,
						result));
			} catch (RemoteException e) {
				EpofLog.e(LOGGER, "Failed to notify the result to the handler", e);
			}
		}
	}

	/**
	 * The URL is loaded whatever the network state, and a short toast is added when deviceInfo
	 * reports no network, so deviceInfo must already be set.
	 */
	protected void loadUrlIfPossible(String url) {
        EpofLog.i(LOGGER, url);

		webView.loadUrl(url);
		if (!deviceInfo.isNetworkAvailable()) {
			toastNoInternetConnection();
		}
	}

	protected void toastNoInternetConnection() {
		Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
	}

}
