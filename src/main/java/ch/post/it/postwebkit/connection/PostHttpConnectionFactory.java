package ch.post.it.postwebkit.connection;

import android.content.Context;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * It is a factory class of {@link HttpURLConnection} instances. The Those instances are accessing resources over HTTPS.
 * <p/>
 * <br/><br/>
 * To make possible to share cookies between native code and webview this class provide a convenient method
 * instead of {@link java.net.URL#openConnection()} to open the {@link HttpURLConnection}.
 * <p/>
 * <br/><br/>
 * The connection is opened using a proxy object (instance of {@link ch.post.it.postwebkit.connection.WebkitCookieManagerProxy}
 * that delegate the {@link java.net.CookieHandler} methods to the
 * {@link android.webkit.CookieManager#getInstance()}.
 * <p/>
 * <br/><br/>
 * Using the {@link java.net.URL#openConnection()} method the default {@link java.net.CookieHandler} is called that is
 * not integrated with the
 * {@link android.webkit.CookieManager}.
 * <p/>
 * <br/><br/>
 * This is the list of all default settings of the {@link java.net.HttpURLConnection} class focused on the used method
 * in the application:
 * <ul>
 * <li>connectTimeout is {@link java.net.URLConnection#getDefaultConnectTimeout()}, it is modifiable overriden using
 * the {@link java.net.URLConnection#setConnectTimeout(int)} method</li>
 * <li>readTimeout is {@link java.net.URLConnection#getDefaultReadTimeout()}, it is modifiable overriden using the
 * {@link java.net.URLConnection#setReadTimeout(int)} method</li>
 * <li>cookieHandler is {@link java.net.CookieHandler#getDefault()}, it is modifiable using the
 * {@link CookieManager#setDefault(java.net.CookieHandler)}
 * method</li>
 * <li>the connection uses the {@link javax.net.ssl.HttpsURLConnection#getDefaultSSLSocketFactory()} and it can be
 * modified using the {@link javax.net.ssl.HttpsURLConnection#setDefaultSSLSocketFactory(javax.net.ssl.SSLSocketFactory)}</li>
 * </ul>
 */
public class PostHttpConnectionFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(PostHttpConnectionFactory.class);
    private static volatile CookieManager cookieManager = null;
    private static SSLSocketFactory socketFactory = null;

    /**
     * It set the {@link java.net.CookieManager} as {@link WebkitCookieManagerProxy} and the
     * {@link HttpsURLConnection#setDefaultSSLSocketFactory(javax.net.ssl.SSLSocketFactory)} using the socketFactory
     * created using a {@link TrustManager} that checks server certificates against the platform default trust store.
     * <p/>
     * <br/><br/>
     * If any of the values is changed an error is reported in the log file (a log in the warning priority level).
     *
     * @param context The context to configure the {@link WebkitCookieManagerProxy} and
     *                {@link HttpsURLConnection#setDefaultSSLSocketFactory(javax.net.ssl.SSLSocketFactory)}
     */
    public PostHttpConnectionFactory(Context context) {
        synchronized ("PostHttpConnectionFactory") {
            if (cookieManager == null) {
                cookieManager = createCookieManager(context);
                CookieManager.setDefault(cookieManager);
                // Replace HttpsURLConnection DefaultSSLSocketFactory with one that checks server certificates
                // against the platform default trust store.
                socketFactory = createSSLSocketFactory();
                HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
                LOGGER.info("PostHttpConnectionFactory initialized with " + cookieManager + " and " + socketFactory);
            }
        }
    }

    /**
     * Create the CookieManager to synchronize Webview cache cookies
     * <p/>
     *
     * @param context Acitivity context
     *
     * @return CookieManager to use
     */
    @SuppressWarnings("deprecation")
    private CookieManager createCookieManager(Context context) {
        CookieSyncManager.createInstance(context);
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        return new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL);
    }

    /**
     * It returns a new instance of the {@link java.net.HttpURLConnection}.
     *
     * @param dateURL The url specification of the opened connection.
     *
     * @return The instance of the connection.
     *
     * @throws java.net.MalformedURLException         If the url has a bad syntax.
     * @throws java.io.IOException                    It is generated when the url scheme or the protocol is not
     *                                                appropriated.
     */
    public HttpURLConnection initializeHttpConnection(String dateURL)
            throws NoSuchAlgorithmException, KeyManagementException, MalformedURLException, IOException {
        if (CookieHandler.getDefault() != cookieManager){
            CookieHandler.setDefault(cookieManager);
            LOGGER.warn("Attention: somewhere has been changed the cookie manger. Set again that to use: " + cookieManager);
        }

        if (HttpsURLConnection.getDefaultSSLSocketFactory() != socketFactory){
            HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory);
            LOGGER.warn("Attention: somewhere has been changed the DefaultSSLSocketFactory. Set again that to use: "
                    + socketFactory);
        }
        return (HttpURLConnection) new URL(dateURL).openConnection();
    }

    /**
     * Create SSLSocketFactory that validates server certificates against the platform default trust store.
     *
     * @return The socket factory, or null if its initialization failed.
     */
    private SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sf = null;
        TrustManager[] trustManagers = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        LOGGER.warn("CheckClientTrusted chain: " + chain);
                        // Do nothing, accept all certs
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        LOGGER.warn("CheckServerTrusted chain: " + chain);
                        // Validate against the platform default trust manager
                        X509TrustManager platform;
                        try {
                            platform = defaultTrustManager();
                        } catch (GeneralSecurityException e) {
                            throw new CertificateException(e);
                        }
                        platform.checkServerTrusted(chain, authType);
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }};
        try {
            LOGGER.info("SSLContext.getInstance(\"TLS\") ");
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            sf = sslContext.getSocketFactory();

        } catch (Exception e) {
            LOGGER.error("Failed initialization of SocketFactory: cookie sharing can't work", e);
        }
        return sf;
    }

    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new NoSuchAlgorithmException("No default X509TrustManager");
    }
}
