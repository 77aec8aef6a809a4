package ch.post.it.postwebkit.commons;

import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handle events from classes extending the {@link android.webkit.WebViewClient}. The class that extends
 * the {@link android.webkit.WebViewClient} must call all the public method inside standard
 * {@link android.webkit.WebViewClient} method with the same name.
 */
public class PostWebViewClientEventHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(PostWebViewClientEventHandler.class);

    private boolean firstUrlLoading = true;
    private List<UrlLoadingListener> urlLoadingListeners = new ArrayList<>();

    public PostWebViewClientEventHandler() {
    }

    /**
     * Called the {@link android.webkit.WebViewClient#shouldInterceptRequest(android.webkit.WebView, String)} standard
     * method pass through the {@link PostWebViewClientEventHandler}.
     * <p/>
     * On the first loaded url, extracts the url query parameters registered by the listeners.
     *
     * @param view The webview that is loading the URL.
     * @param url  The URL that is being loaded.
     */
    public void shouldInterceptRequest(WebView view, String url) {
        LOGGER.debug("ShouldInterceptRequest: url=" + url);

        if (firstUrlLoading && url != null) {
            try {
                if (url.startsWith("http")) {
                    Map<String, String> queryParameters = splitQuery(new URL(url));
                    for (UrlLoadingListener listener : urlLoadingListeners) {
                        listener.setQueryParameterValue(queryParameters.get(listener.getQueryParameterName()));
                        LOGGER.info("Set " + listener.getQueryParameterName() + ": " + listener.getQueryParameterValue());
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Exception parsing url: " + url, e);
            }
        }
        firstUrlLoading = false;
    }

    /**
     * Called the {@link android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, String)} standard
     * method pass through the {@link PostWebViewClientEventHandler}.
     * <p/>
     * Manual implementation of deep view for the url.
     * You can register a listener with {@link #addUrlLoadingHandler(String, UrlLoadingHandler)}.
     * A listener is called when the view loads an url starting with the value of its query parameter in the first
     * loaded url.
     *
     * @param view The view loading the url.
     * @param url  The url that is being load.
     *
     * @return true if the listener callback succeded, false otherwise.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LOGGER.debug("ShouldOverrideUrlLoading: url=" + url);

        if (!firstUrlLoading) {
            for (UrlLoadingListener listener : urlLoadingListeners) {
                if (listener.getHandler() != null
                        && listener.getQueryParameterValue() != null
                        && url.startsWith(listener.getQueryParameterValue())) {
                    return listener.getHandler().handleUrlLoading(url);
                }
            }
        }

        return false;
    }

    /**
     * Called the {@link android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, String)} standard method
     * pass through the {@link PostWebViewClientEventHandler}.
     * <p/>
     * Just for debugging purpose logs whether cookies are related with the loaded page.
     *
     * @param webViewClient The webview client, unused.
     * @param view          The webview.
     * @param url           The loaded page url.
     */
    public void onPageFinished(WebViewClient webViewClient, WebView view, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        LOGGER.debug("OnPageFinished: url=" + url + ", cookies=" + (cookies != null ? "present" : "none"));
    }

    /**
     * Called the {@link android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, String, String)}
     * standard method pass through the {@link PostWebViewClientEventHandler}.
     * <p/>
     * Just for debugging purpose logs error
     *
     * @param webViewClient The webview client, unused.
     * @param view          The webview.
     * @param errorCode     The error code.
     * @param description   The error description.
     * @param failingUrl    The url for which happened the error.
     */
    public void onReceivedError(WebViewClient webViewClient, WebView view, int errorCode, String description,
                                String failingUrl) {
        LOGGER.warn("Error in WebView: url:" + failingUrl + ", errorCode:" + errorCode + ", description:" + description);
    }

    /**
     * Called the {@link android.webkit.WebViewClient#onReceivedSslError(android.webkit.WebView, android.webkit.SslErrorHandler, android.net.http.SslError)}
     * standard method pass through the {@link PostWebViewClientEventHandler}.
     * <p/>
     * Logs the CN of the certificate and leaves the error to the standard method, which cancels the load.
     *
     * @param webViewClient The webview client, unused.
     * @param view          The webview that is the client.
     * @param handler       The SSL error handler that can either proceed with the load or cancel the load.
     * @param error         The SSL error object.
     *
     * @return false: the ssl error is never handled here.
     */
    public boolean onReceivedSslError(WebViewClient webViewClient, WebView view, SslErrorHandler handler,
                                      SslError error) {
        SslCertificate sslCertificate = error.getCertificate();
        SslCertificate.DName issuedTo = sslCertificate.getIssuedTo();
        String cName = issuedTo.getCName();
        LOGGER.error("Blocked self-signed certificate, CName: " + cName);
        return false;
    }

    /**
     * Called the {@link android.webkit.WebViewClient#onReceivedHttpAuthRequest(android.webkit.WebView, android.webkit.HttpAuthHandler, String, String)}
     * standard method pass through the {@link PostWebViewClientEventHandler}.
     * <p/>
     * Proceed authentication with fixed credentials for a known host.
     *
     * @param view The webview.
     * @param handler The HTTP authentication handler.
     * @param host The host which initiates this auth request.
     * @param realm The realm protecting the resource.
     * @return true when the authentication was handled.
     */
    public boolean onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        LOGGER.debug("OnReceivedHttpAuthRequest: host= " + host);
        boolean result = false;
        if ("auth.integration.example".equals(host)) {
            handler.proceed("<username>", "<password>");
            result = true;
        }

        return result;
    }

    /**
     * Called the {@link android.webkit.WebViewClient#onReceivedLoginRequest(android.webkit.WebView, String, String, String)}
     * standard method pass through the {@link PostWebViewClientEventHandler}.
     * <p/>
     * Just for debug purpose.
     *
     * @param view The webview that is the client.
     * @param realm The realm protecting the resource.
     * @param account The account.
     * @param args The command.
     * @return always false.
     */
    public boolean onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        LOGGER.debug("OnReceivedLoginRequest: account=" + account);
        return false;
    }

    public interface UrlLoadingHandler {
        /**
         * Handle a loading url request.
         * You must indicate if the handling was successfull or not.
         * Note: don't manage if the url need to be reloaded by the view: otherwise the view and the shouldOverrideUrlLoading refresh loop.
         *
         * @param url  The loading url.
         *
         * @return true in case of successful management, false otherwise
         */
        boolean handleUrlLoading(String url);
    }

    /**
     * Add an url loading listener.
     * <p/>
     * A listener is identified by the query parameter name that you indicate and by the associated callback when
     * the view loads an url starting with the value of that parameter in the first loaded url.
     *
     * @param urlQueryParameterName The url query parameter name that identify a specific call of the view.
     * @param urlLoadingCallback Instance of UrlLoadingHandler that handle the url loading in case of match.
     */
    public void addUrlLoadingHandler(String urlQueryParameterName, UrlLoadingHandler urlLoadingCallback) {
        urlLoadingListeners.add(new UrlLoadingListener(urlQueryParameterName, urlLoadingCallback));
    }

    /**
     * Method to parse the query string of the url
     *
     * @param url The parsed url.
     *
     * @return A map with parameter name and relative value.
     *
     */
    public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = url.getQuery();
        if (query != null) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                String[] valuePair = pair.split("=", 2);
                query_pairs.put(URLDecoder.decode(valuePair[0], "UTF-8"),
                        valuePair.length == 2 ? URLDecoder.decode(valuePair[1], "UTF-8") : "");
            }
        }
        return query_pairs;
    }

    /**
     * Object that permit to register a listener to a query parameter.
     */
    private static final class UrlLoadingListener {
        private String queryParameterName;
        private String queryParameterValue;
        private UrlLoadingHandler handler;

        public UrlLoadingListener(String queryParameterName, UrlLoadingHandler handler) {
            this.queryParameterName = queryParameterName;
            this.queryParameterValue = null;
            this.handler = handler;
        }

        public void setQueryParameterValue(String queryParameterValue) {
            this.queryParameterValue = queryParameterValue;
        }

        public String getQueryParameterValue() {
            return queryParameterValue;
        }

        public String getQueryParameterName() {
            return queryParameterName;
        }

        public UrlLoadingHandler getHandler() {
            return handler;
        }
    }
}
