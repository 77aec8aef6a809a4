package ch.post.it.postwebkit.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

/**
 * WebChromeClient used for handling some web events
 * @see android.webkit.WebChromeClient
 */
public class PostWebChromeClient extends WebChromeClient {

    public PostWebChromeClient() {
    }

    /**
     * Called as a result of the app cache feature when quota has been reached.<br/>
     * This method updates the quota with the double of the size of the estimated requiredStorage
     * @param requiredStorage - the estimated required space for the application cache update to succeed
     * @param quota - the space the application cache content currently occupies
     * @param quotaUpdater - to be called with the new size of the application cache
     */
    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the estimated requirement and ignores the current quota. For example, 4 MB
        // required gives an 8 MB quota.
        quotaUpdater.updateQuota(requiredStorage * 2);
    }
}
