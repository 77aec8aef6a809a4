package ch.post.it.postwebkit.connection;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;

/**
 * {@link java.net.CookieManager} whose cookies live in {@link android.webkit.CookieManager#getInstance()}, so
 * {@link java.net.HttpURLConnection} and the web views share them. A null store means the webkit one.
 */
public class WebkitCookieManagerProxy extends CookieManager {

    public WebkitCookieManagerProxy(CookieStore store, CookiePolicy cookiePolicy) {
        super(store != null ? store : new CookieStoreOverCookieManager(android.webkit.CookieManager.getInstance()), cookiePolicy);
    }
}
