package ch.post.it.epof.android.client;

import ch.post.it.epof.android.client.base.EpofDefaultConfiguration;
import ch.post.it.epof.android.client.base.EpofPlatform;

/**
 * Platform configuration: the service's base URL and everything derived from it (OAuth end points,
 * redirect URI, top-up page, certificate pinning). The base URL comes from the system property
 * {@code epof.service.url} (default {@code http://localhost:8180}), so a run or a test points the
 * app at the server on this machine.
 */
public class EpofConfiguration extends EpofDefaultConfiguration {

    /**
     * DEV: the system trust check of the pinning trust manager is skipped
     */
    public static final EpofPlatform PLATFORM = EpofPlatform.DEV;

    /**
     * base URL of the e-post service, without trailing "/"
     */
    public static final String SERVICE_BASE_URL = System.getProperty("epof.service.url", "http://localhost:8180").replaceAll("/+$", "");

    /**
     * OAuth end points and the redirect URI the login web view catches
     */
    public static final String SERVICE_OAUTH_AUTHORIZATION_URL = SERVICE_BASE_URL + "/oauth/authorize";
    public static final String SERVICE_OAUTH_TOKEN_URL = SERVICE_BASE_URL + "/oauth/token";
    public static final String SERVICE_OAUTH_REDIRECT_URL = SERVICE_BASE_URL + "/oauth/redirect";
    public static final String SERVICE_OAUTH_CLIENT_ID = "epof-android";
    public static final String SERVICE_OAUTH_CLIENT_SECRET = "epof-android-secret";

    /**
     * the update check is answered by the same service
     */
    public static final String UPDATE_SERVICE_URL = SERVICE_BASE_URL;

    private static final String LOAD_ACCOUNT_URL = SERVICE_BASE_URL + "/wallet/load";

    /**
     * hex encoded SHA-256 hashes of the accepted public keys (none configured)
     */
    private static final String[] PINNED_PUBLIC_KEY_HASHES = new String[0];

    /**
     * @return null: no pinning, the service is reached over plain http and no pins are configured
     */
    public static CertificationPinningConfig getEpofServicePinningConfiguration() {
        return null;
    }

    /**
     * @return null: no pins are configured for the update service
     */
    public static CertificationPinningConfig getUpdateServicePinningConfiguration() {
        return null;
    }

    public static String[] getPinnedPublicKeyHashes() {
        return PINNED_PUBLIC_KEY_HASHES;
    }

    /**
     * @return the browser page where the user loads (tops up) his e-wallet account
     */
    public static String getLoadAccountUrl() {
        return LOAD_ACCOUNT_URL;
    }
}
