package ch.post.it.postwebkit.cordova;

import android.content.Context;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * A special CordovaWebView engine class wrapping Cordova's default {@link SystemWebViewEngine}. Is uses a
 * {@link SystemWebView} with
 * {@link PostCordovaWebViewClient} and {@link PostCordovaWebChromeClient} to enable a to kept up to date with the
 * WebView
 * events for each different page.
 * <p/>
 * <br/><br/>
 * JS alert is prohibited if the activity containing the web view is finishing.
 */
public class PostWebViewEngine extends SystemWebViewEngine {

    private PostCordovaWebViewClient webViewClient;
    private PostCordovaWebChromeClient webChromeClient;

    public PostWebViewEngine(Context context, CordovaPreferences preferences) {
        super(new SystemWebView(context), preferences);
        SystemWebView view = (SystemWebView) getView();
        webViewClient = new PostCordovaWebViewClient(this, cordova);
        webChromeClient = new PostCordovaWebChromeClient(this, cordova);

        view.setWebViewClient(webViewClient);
        view.setWebChromeClient(webChromeClient);
    }

    public CordovaWebViewEngine.Client getClient() {
        return client;
    }

    /**
     * Return web client initiated in this engine
     * Enable to attach the context to the web client.
     *
     * @return The {@link #webViewClient}.
     */
    public PostCordovaWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public PostCordovaWebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, CordovaWebViewEngine.Client client,
                     CordovaResourceApi resourceApi, PluginManager pluginManager,
                     NativeToJsMessageQueue nativeToJsMessageQueue) {
        // Set the correct cordova interface used by current activity
        getWebChromeClient().setCordova(cordova);
        super.init(parentWebView, cordova, client, resourceApi, pluginManager, nativeToJsMessageQueue);
    }
}
