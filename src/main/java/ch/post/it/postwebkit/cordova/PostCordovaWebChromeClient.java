package ch.post.it.postwebkit.cordova;

import android.webkit.JsResult;
import android.webkit.WebView;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link SystemWebChromeClient} class that doesn't call JS alert if the activity is not present or is
 * finishing.
 */
public class PostCordovaWebChromeClient extends SystemWebChromeClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(PostCordovaWebChromeClient.class);
    private CordovaInterface cordova;

    /**
     * Creates the client for the given engine and Cordova interface.
     */
    public PostCordovaWebChromeClient(SystemWebViewEngine parentEngine, CordovaInterface cordovaInterface) {
        super(parentEngine);
        this.cordova = cordovaInterface;
    }

    /**
     * Sets the Cordova interface.
     * @param cordovaInterface Cordova interface used by hybrid app
     */
    public void setCordova(CordovaInterface cordovaInterface) {
        this.cordova = cordovaInterface;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        LOGGER.debug("Cordova=" + cordova);

        // Only alert if the activity is present and isn't in a finishing state.
        if (cordova!=null && cordova.getActivity()!=null && !cordova.getActivity().isFinishing()) {
            return super.onJsAlert(view, url, message, result);
        } else {
            LOGGER.warn("Trying to alert while activity not present or is finishing!! -> ignore");
            result.cancel();
        }

        return true;
    }
}
