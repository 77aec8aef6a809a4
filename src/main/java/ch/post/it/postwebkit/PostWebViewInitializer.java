/*
 * Sets up one WebView given at construction. It installs the caller's page and chrome clients, and
 * turns on JavaScript, file access, zoom and a 16 MiB application cache. Downloads are passed to
 * another app. DOM storage is a separate switch, so it does not depend on the order of the setup
 * calls.
 */
package ch.post.it.postwebkit;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Needed initializations for the WebView: clients and settings
 *
 */


public class PostWebViewInitializer {
	
	private WebView webView;
	private static final Logger LOGGER = LoggerFactory.getLogger(PostWebViewInitializer.class);
	
	public PostWebViewInitializer(WebView webView)
	{
		this.webView = webView;
	}
	
	public void initializeWebViewClients(WebViewClient webViewClient, WebChromeClient webChromeClient) {			
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
	}

	public void initializeWebViewSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        // The cache path comes from the application context, so it stays the same whatever
        // Activity context the WebView holds.
        String appCachePath = webView.getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 16 * 1024 * 1024 = 16,777,216 bytes.
        webView.getSettings().setAppCacheMaxSize( 16 * 1024 * 1024 );
        webView.getSettings().setBuiltInZoomControls(true);
        
        webView.setDownloadListener( new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
            	try {
            		// The WebView does not download files itself. An ACTION_VIEW intent on the URL
            		// lets another app handle the download, and if starting it fails, such as when
            		// no activity matches, the error is only logged.
            		webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	    		} catch (Exception e) {
	    			LOGGER.error("Couldn't start the download of " + url);
	    		}
            }
        });
    }

	/**
	 * Enables or disables webview DomStorage
	 * @param enabled if DomStorage will be enabled
	 */
	public void setDomStorageEnabled(boolean enabled) {
		// DOM storage keeps the WebView's default unless this is called.
		webView.getSettings().setDomStorageEnabled(enabled);

	}

}
