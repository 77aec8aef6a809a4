package ch.post.it.epof.android.client.base;

import android.content.Context;

import ch.post.it.epof.android.client.domain.model.User;

/**
 * class that contains business related constants with default values
 */
public abstract class EpofDefaultConfiguration {
    /**
     * certificate pinning configuration
     */
    public static class CertificationPinningConfig {
        /**
         * Pairs a host with its pinned public key hashes.
         */
        private String mHostname;
        private String[] mPublicKeyHashes;

        public CertificationPinningConfig(String pHostname, String[] pPublicKeyHashes) {
            mHostname = pHostname;
            // The array is stored and later returned as given, not copied.
            mPublicKeyHashes = pPublicKeyHashes;
        }

        public String getHostname() {
            return mHostname;
        }

        public String[] getPublicKeyHashes() {
            return mPublicKeyHashes;
        }
    }

    private static final String FILE_PROVIDER_NAME = ".fileprovider";

    public static String getFileProviderName(Context context) {
        // For example, package "a.b" gives "a.b.fileprovider".
        return context.getPackageName().concat(FILE_PROVIDER_NAME);
    }

    /**
     * Scopes are comma-separated. offline_access asks the OAuth server for a refresh token.
     */
    public static final String SERVICE_OAUTH_SCOPE_2FA_LV = "EPOF_2FA_EPAY,offline_access";
    public static final String SERVICE_OAUTH_SCOPE_2FA_LNV = "EPOF_ADDR_VALID,offline_access";
    /**
     * 2 * 1000 = 2000 ms.
     */
    public static final int RESTART_SCAN_DELAY = 2 * 1000; // 2s

    /**
     * default value for the none-user
     */
    public static User NONE_USER = new User("none", "", 0.0);

    /**
     * default value for the stay-connected duration in millisecond:<br/>
     * how long we can use the application after been minimized
     */
    public static long DELAY_STAY_CONNECT_MS = 1000L * 60 * 30; // 30'
}
