package ch.post.it.epof.android.client.oldrest.security;

import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.base.EpofPlatform;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Server trust requires two things: acceptance by every system trust manager (skipped on DEV), and
 * at least one certificate in the chain whose public key SHA-256 matches a pin.
 */
public class PinningTrustManager implements javax.net.ssl.X509TrustManager {

    private final List<byte[]> mPins;

    /**
     * Cache for successfully-validated certificates.
     */
    private final Set<X509Certificate> cache;

    /**
     * The system X509trust Managers
     */
    private final TrustManager[] systemTrustManagers;

    /**
     * Constructs a new pinning trust manager with the give list of public keyhashes
     *
     * @param arrayOfHexEncodedSha256HashesAsStrings the list of accepted public keyhashes
     */
    public PinningTrustManager(String[] arrayOfHexEncodedSha256HashesAsStrings) {
        // System trust managers are loaded before the pins are parsed, so a failure in either
        // aborts construction.
        mPins = new LinkedList<>();
        this.cache = Collections.synchronizedSet(new HashSet<X509Certificate>());
        this.systemTrustManagers = initializeTrustManagers();

        // Each pin must be hex of even length. A SHA-256 hash is 64 hex characters, giving 32
        // bytes; a pin of any other length can never match.
        for (int i = 0, length = arrayOfHexEncodedSha256HashesAsStrings.length; i < length; i++) {
            String hexPinsAsString = arrayOfHexEncodedSha256HashesAsStrings[i];
            mPins.add(this.hexStringToByteArray(hexPinsAsString));
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // This manager serves only the client side of TLS, so any request to verify a client
        // certificate is refused.
        throw new CertificateException("Client certificates not supported!");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        // Only the leaf certificate is cached. A later chain with the same leaf returns here
        // without repeating the system or pin checks.
        if (this.cache.contains(chain[0])) {
            return;
        }
        /*
         * The system trust check is skipped on the DEV platform; pinning is always checked
         */
        if (EpofConfiguration.PLATFORM != EpofPlatform.DEV) {

            // Every system trust manager must accept the chain, because any exception aborts the
            // check.
            this.checkSystemTrust(chain, authType);
        }
        this.checkPinTrust(chain);

        // Added only after both checks passed without throwing.
        this.cache.add(chain[0]);
    }

    /**
     * @return the array of systems trust managers
     */
    private TrustManager[] initializeTrustManagers() {
        try {
            TrustManagerFactory tmFactory = TrustManagerFactory.getInstance("X509");
            // A null KeyStore makes the factory use the platform's default trusted CA store.
            tmFactory.init((KeyStore) null);
            return tmFactory.getTrustManagers();
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            // Both algorithms are expected on every platform, so failure is treated as impossible
            // rather than as a certificate error.
            throw new AssertionError(e);
        }
    }

    /**
     * Checks if the system X509trust manager does trust the certificate chain.
     *
     * @param chain the chain of certificates
     * @param authType the actual authentication type to verify
     * @throws CertificateException needs to be thrown if there is not trusted
     */
    private void checkSystemTrust(X509Certificate[] chain, String authType) throws CertificateException {
        // The cast assumes the X509 factory yields only X509TrustManager instances.
        for (TrustManager tm : this.systemTrustManagers) {
            ((X509TrustManager) tm).checkServerTrusted(chain, authType);
        }
    }

    /**
     * Checks if the certificate is trustable by pin validation. At least one certificate has to be a trusted one.
     *
     * @param chain the client certificate chain
     * @throws CertificateException needs to be the result of the verify if no trust is found.
     */
    @SuppressWarnings("HardCodedStringLiteral")
    private void checkPinTrust(X509Certificate[] chain) throws CertificateException {
        // Iterate over the chain and check for public key hash (SPKI)

        for (X509Certificate certificate : chain) {
            // Any certificate in the chain may match, whether leaf, intermediate or root. The
            // first match ends the check.
            if (isValidPin(certificate)) {
                return;
            }
        }
        throw new CertificateException("No valid pins found in chain!");
    }

    /**
     * @param cert the actual certificate to check the SPKI against
     * @return true if the pin can be verified for the certificate
     * @throws CertificateException in case of fails
     */
    private boolean isValidPin(X509Certificate cert) throws CertificateException {

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // getEncoded returns the DER SubjectPublicKeyInfo, so the pin covers the public key
            // and not the whole certificate.
            byte[] spkiHash = md.digest(cert.getPublicKey().getEncoded());

            for (byte[] pin : mPins) {
                // Byte-wise comparison against the pins decoded in the constructor.
                if (Arrays.equals(pin, spkiHash)) {

                    return true;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }

        return false;
    }

    /**
     * Returns null; no accepted issuers are provided.
     *
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Takes two hex characters per byte, so an odd length makes charAt(i + 1) throw. Example: "a1"
     * gives (10 << 4) + 1 = 161, stored as byte -95.
     */
    private byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    private String byteArrayToHexString(byte[] bytes) {
        int length = bytes.length;
        String out = new String();

        for (int i = 0; i < length; i++) {
            out += Integer.toHexString((bytes[i] >> 4) & 0x0F);
            out += Integer.toHexString(bytes[i] & 0x0F);
        }
        return out;
    }
}
