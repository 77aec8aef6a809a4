/*
 * Opens URL connections for the client. An HTTPS connection gets a socket factory whose trust
 * manager checks public key hashes pinned in the configuration; an HTTP connection gets only the
 * redirect setting. The socket factory is created on first use and kept in a static field that
 * every later HTTPS connection shares.
 */
package ch.post.it.epof.android.client.oldrest.security;

import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionHelper.class);

    /**
     * Stays null until a creation succeeds; once set, it is reused and never rebuilt.
     */
    private static SSLSocketFactory mSslSocketFactory;

    public static SSLSocketFactory getSslSocketFactory() {
        // Lazily create a socket factory that uses the pinning trust manager
        if (mSslSocketFactory == null) {
            // On failure the error is only logged and null is returned, and the next call tries to
            // build the factory again.
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{new PinningTrustManager(EpofConfiguration.getPinnedPublicKeyHashes())}, null);
                mSslSocketFactory = sslContext.getSocketFactory();
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                EpofLog.e(LOGGER, "Problem with SSL Socket Factory", e);
            }
        }

        return mSslSocketFactory;
    }

    public static HttpsURLConnection getHttpsURLConnection(URL url, boolean followRedirect) throws IOException {
        // The scheme is checked before opening, so the cast to HttpsURLConnection below holds.
        if (!url.getProtocol().equals("https")) {
            throw new IllegalArgumentException("Attempt to construct pinned non-https connection!");
        }

        HttpsURLConnection c = (HttpsURLConnection)url.openConnection();
        // This is the step that applies the pinning trust manager to the connection.
        c.setSSLSocketFactory(getSslSocketFactory());
        c.setInstanceFollowRedirects(followRedirect);
        return c;
    }
    public static HttpURLConnection getHttpURLConnection(URL url, boolean followRedirect) throws IOException {
        // Only plain http is accepted, so the cast holds; no socket factory is attached to this
        // connection.
        if (!url.getProtocol().equals("http")) {
            throw new IllegalArgumentException("Attempt to construct pinned non-http connection!");
        }

        HttpURLConnection c = (HttpURLConnection)url.openConnection();
        c.setInstanceFollowRedirects(followRedirect);
        return c;
    }
}
