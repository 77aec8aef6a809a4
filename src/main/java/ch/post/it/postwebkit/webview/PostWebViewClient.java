package ch.post.it.postwebkit.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.post.it.postwebkit.commons.PostWebViewClientEventHandler;

import java.util.HashSet;

/**
 * WebViewClient implementing a WebViewClientEventHandler and offering an interface
 * to listen on page start and page finish.
 */
public class PostWebViewClient extends WebViewClient implements PostWebViewClientListenable {

    private PostWebViewClientEventHandler webViewClientEventHandler;
    /**
     * As a HashSet, adding the same listener twice has no effect. The notification order is not
     * defined and depends on equals and hashCode.
     */
    private HashSet<OnPageEventListener> onPageEventListeners;

    public PostWebViewClient() {
        super();
        webViewClientEventHandler = new PostWebViewClientEventHandler();
        onPageEventListeners = new HashSet<OnPageEventListener>();
    }

    /**
     * Add a OnPageEventListener to listen on web view callbacks
     * @param onPageEventListener - Interface to allow observing of PostWebView callbacks
     */
    public void addOnPageEventListener(OnPageEventListener onPageEventListener) {
        this.onPageEventListeners.add(onPageEventListener);
    }

    /**
     * Remove a OnPageEventListener
     * @param onPageEventListener - Interface to allow observing of PostWebView callbacks
     */
    public void removeOnPageEventListener(OnPageEventListener onPageEventListener) {
        this.onPageEventListeners.remove(onPageEventListener);
    }

    /**
     * Notify the host application that a page has started loading. This method
     * is called once for each main frame load so a page with iframes or
     * framesets will call onPageStarted one time for the main frame. This also
     * means that onPageStarted will not be called when the contents of an
     * embedded frame changes, i.e. clicking a link whose target is an iframe.
     * It is possible for an page to fail to load due to wrong domain name,
     * network is not available, etc. onPageFinished should be called regardless
     * of success or failure and if the page fails it will be preceded by a call
     * to onReceivedError.
     * @param view - The WebView that is initiating the callback.
     * @param url - The url to be loaded.
     * @param favicon - The favicon for this page if it already exists in the database.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (OnPageEventListener onPageEventListener : new HashSet<OnPageEventListener>(onPageEventListeners)) {
            onPageEventListener.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Notify the host application that a page has finished loading. This method
     * is called only for main frame. When onPageFinished() is called, the
     * rendering picture may not be updated yet.
     * To get the notification for the picture aspect, UI should implement
     * WebView.PictureListener and register it with WebView.setPictureListener.
     * @param view - The WebView that is initiating the callback.
     * @param url - The url of the page.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The event handler is notified before the page listeners.
        this.webViewClientEventHandler.onPageFinished(this, view, url);
        for (OnPageEventListener onPageEventListener : new HashSet<OnPageEventListener>(onPageEventListeners)) {
            onPageEventListener.onPageFinished(view, url);
        }
    }

    /**
     * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, String, String)
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The default behaviour runs first, then the event handler sees the error.
        super.onReceivedError(view, errorCode, description, failingUrl);
        this.webViewClientEventHandler.onReceivedError(this, view, errorCode, description, failingUrl);
    }

    /**
     * @see android.webkit.WebViewClient#onReceivedSslError(android.webkit.WebView, android.webkit.SslErrorHandler, android.net.http.SslError)
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The base class is called only when the event handler did not handle the error. The base
        // class's default cancels the load, so a handled error must resolve the SslErrorHandler
        // itself.
        boolean webViewClientHandledEvent = this.webViewClientEventHandler.onReceivedSslError(this, view, handler, error);
        if (!webViewClientHandledEvent) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Same pattern as for SSL errors: super runs only if the event handler returns false.
        boolean webViewClientHandledEvent = this.webViewClientEventHandler.onReceivedHttpAuthRequest(view, handler, host, realm);
        if (!webViewClientHandledEvent) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        boolean webViewClientHandledEvent = this.webViewClientEventHandler.onReceivedLoginRequest(view, realm, account, args);
        if (!webViewClientHandledEvent) {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The event handler's result is ignored. The response always comes from super, which by
        // default returns null so the WebView loads the URL itself.
        this.webViewClientEventHandler.shouldInterceptRequest(view, url);
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, String)
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The decision is delegated entirely to the event handler. The URL loading handlers
        // registered by the login and logout views take effect here.
        return this.webViewClientEventHandler.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Getter of the PostWebViewClientEventHandler Do not override any of the above methods, but use
     * this webViewClientEventHandler method to extend the behaviour according to your own needs
     */
    public PostWebViewClientEventHandler getPostWebViewClientEventHandler() {
        // The same instance is kept for the client's lifetime, so handlers added to it stay active
        // for every later page.
        return webViewClientEventHandler;
    }

}
