/*
 * Adapts the WebView cookie manager to java.net.CookieStore, so cookies read and written by
 * HttpURLConnection code live in the same store as the WebView's. Each operation works on one URI.
 * A read turns the stored cookie string back into HttpCookie objects. A removal writes an already
 * expired cookie. Clearing everything goes through the platform call for the running API level.
 */
package ch.post.it.postwebkit.connection;

import android.os.Build;
import android.webkit.CookieManager;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * This is needed to integrate {@link android.webkit.CookieManager} with {@link java.net.HttpURLConnection} because
 * available openConnection call uses CookieHandler
 * otherwise the cookies aren't transfered between libs.
 */
public class CookieStoreOverCookieManager implements CookieStore {

    /**
     * Sole backing store for every operation; nothing is cached in this class.
     */
    private CookieManager webkitCookieManager;

    /**
     * Wraps the given Webkit cookie manager.
     */
    public CookieStoreOverCookieManager(CookieManager webkitCookieManager) {
        this.webkitCookieManager = webkitCookieManager;
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        // Keyed by the full URI string, with the cookie in the header form its toString gives.
        webkitCookieManager.setCookie(uri.toString(), cookie.toString());
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        String cookies = webkitCookieManager.getCookie(uri.toString());
        // No cookies stored for this uri
        if (cookies == null) {
            // getCookie yields null when nothing matches, so an empty list is returned to keep
            // callers iterating safely.
            return Collections.emptyList();
        }
        return HttpCookie.parse(cookies);
    }

    @Override
    public List<HttpCookie> getCookies() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<URI> getURIs() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean existed = false;
        for (HttpCookie stored : get(uri)) {
            // Matching is by name only, ignoring case: with "SID=1; lang=de" stored, removing
            // "sid" reports true.
            existed |= stored.getName().equalsIgnoreCase(cookie.getName());
        }
        // The caller's cookie object is also emptied and expired.
        cookie.setValue("");
        cookie.setMaxAge(0);
        // Max-Age=0 makes the manager drop it; Path and Domain are copied so the scope matches,
        // e.g. "SID=; Max-Age=0; Path=/app".
        String expired = cookie.getName() + "=; Max-Age=0";
        if (cookie.getPath() != null) {
            expired += "; Path=" + cookie.getPath();
        }
        if (cookie.getDomain() != null) {
            expired += "; Domain=" + cookie.getDomain();
        }
        webkitCookieManager.setCookie(uri.toString(), expired);
        return existed;
    }

    @Override
    public boolean removeAll() {
        // noinspection deprecation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The asynchronous call gets no callback, so the removal may finish after this
            // returns.
            webkitCookieManager.removeAllCookies(null);
        } else {
            //noinspection deprecation
            webkitCookieManager.removeAllCookie();
        }
        return true;
    }
}
