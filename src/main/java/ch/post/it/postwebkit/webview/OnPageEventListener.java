package ch.post.it.postwebkit.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Interface to allow observing of PostWebView callbacks
 */
public interface OnPageEventListener {

    /**
     * Called when the web view starts loading a new page
     * @param view - the PostWebView that started loading a new page
     * @param url - the url of the page that is loaded
     * @param favicon - the bitmap of the page (if it was already loaded before)
     */
    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * Called when the web view is finished with loading a page
     * @param view - the PostWebView that is finished with loading a page
     * @param url - the url that is loaded
     */
    void onPageFinished(WebView view, String url);

}
