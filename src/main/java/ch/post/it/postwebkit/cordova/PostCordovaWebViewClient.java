/*
 * Extends Cordova's system WebView client so that WebView callbacks reach one shared
 * PostWebViewClientEventHandler, with Cordova's default behaviour run for most of them.
 * Page-finish events also go to a set of registered listeners. Request interception feeds the
 * handler before Cordova sees the request, which lets the handler capture query values from the
 * first URL. URL-override decisions are taken by the handler alone.
 */
package ch.post.it.postwebkit.cordova;

import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import ch.post.it.postwebkit.commons.PostWebViewClientEventHandler;
import ch.post.it.postwebkit.webview.OnPageEventListener;
import ch.post.it.postwebkit.webview.PostWebViewClientListenable;

import java.util.HashSet;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * A special CordovaWebViewClient class wrapping Cordova's default {@link SystemWebViewClient}
 * It deliver all event received to the wrapped {@link PostWebViewClientEventHandler}.
 */
public class PostCordovaWebViewClient extends SystemWebViewClient implements PostWebViewClientListenable {

    private CordovaInterface cordova;

    /**
     * One handler per client. It holds the first-URL state and the URL loading listeners, so
     * handlers registered on it apply only to this WebView.
     */
    private PostWebViewClientEventHandler webViewClientEventHandler = new PostWebViewClientEventHandler();
    /**
     * A set, so registering the same listener twice has no effect; notification order is
     * unspecified.
     */
    private HashSet<OnPageEventListener> onPageEventListeners = new HashSet<OnPageEventListener>();

    /**
     * Constructor creates a new Cordova SystemWebViewClient
     *
     * @param parentEngine Parent Cordova WebView Engine
     */
    public PostCordovaWebViewClient(SystemWebViewEngine parentEngine , CordovaInterface cordova) {
        super(parentEngine);
        this.cordova = cordova;
    }

    /**
     * Returns {@link #webViewClientEventHandler} to register another url loading handler in your activity
     *
     * @return The registered webViewClientEventHandler instance.
     */
    public PostWebViewClientEventHandler getPostWebViewClientEventHandler() {
        // Handlers added here after the first intercepted request never receive a query value, so
        // they never match.
        return webViewClientEventHandler;
    }

    @Override
    public void addOnPageEventListener(OnPageEventListener onPageEventListener) {
        onPageEventListeners.add(onPageEventListener);
    }

    @Override
    public void removeOnPageEventListener(OnPageEventListener onPageEventListener) {
        onPageEventListeners.remove(onPageEventListener);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Cordova's own page handling runs before the event handler and listeners.
        super.onPageFinished(view, url);
        webViewClientEventHandler.onPageFinished(this, view, url);
        // Iterating a copy lets a listener remove itself during the callback without a
        // ConcurrentModificationException.
        for (OnPageEventListener onPageEventListener : new HashSet<OnPageEventListener>(onPageEventListeners)) {
            onPageEventListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        webViewClientEventHandler.onReceivedError(this, view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The event handler leaves every SSL error to the standard method, which cancels the load
        if (!webViewClientEventHandler.onReceivedSslError(this, view, handler, error)) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // For a matching host the handler may already call proceed with credentials; its boolean
        // result is ignored, and super runs in every case.
        webViewClientEventHandler.onReceivedHttpAuthRequest(view, handler, host, realm);
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        // Just debug
        webViewClientEventHandler.onReceivedLoginRequest(view, realm, account, args);
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Must run before the first request completes, because the handler reads listener query
        // values from the first URL only.
        webViewClientEventHandler.shouldInterceptRequest(view, url);
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Skips the event handler, so the first-URL capture is neither triggered nor used up.
     */
    public WebResourceResponse superShouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Deliver the events for a specific url to {@link #webViewClientEventHandler}
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return webViewClientEventHandler.shouldOverrideUrlLoading(view, url);
    }
}
