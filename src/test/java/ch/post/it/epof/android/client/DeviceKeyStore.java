/*
 * Registers the JCA provider "AndroidKeyStore" with two services that share one static map from
 * alias to key. Generator takes its alias from the KeyGenParameterSpec given to init, then makes a
 * random 128-bit AES key and files it under that alias. Store reads, lists and deletes the same
 * map, so a key the app generates becomes visible at once through
 * KeyStore.getInstance("AndroidKeyStore"). Certificate entries are not kept, and loading or
 * storing does nothing.
 */
package ch.post.it.epof.android.client;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's key store, the host's part (Robolectric has none): the JCA provider "AndroidKeyStore"
 * with an AES key generator, which keeps each key under the alias its spec names, and a key store that holds them.
 */
public class DeviceKeyStore extends Provider {

    /**
     * Static, so every Generator and Store instance loaded from this class sees the same keys.
     * ConcurrentHashMap refuses null keys and values, so a null alias or key throws
     * NullPointerException.
     */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    public DeviceKeyStore() {
        super("AndroidKeyStore", "1", "the device's key store");
        // The JCA creates these classes by name through their public no-argument constructors,
        // which both nested classes have.
        put("KeyGenerator.AES", Generator.class.getName());
        put("KeyStore.AndroidKeyStore", Store.class.getName());
    }

    public static class Generator extends KeyGeneratorSpi {
        /**
         * Stays null unless the spec form of init ran first; generating a key then throws
         * NullPointerException at the map put.
         */
        private String alias;

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            // Any spec that is not a KeyGenParameterSpec fails here with ClassCastException.
            alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
        }

        /**
         * The requested size is ignored: every key is 16 bytes (128 bits).
         */
        @Override
        protected void engineInit(int keySize, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // A second key for the same alias replaces the first.
            KEYS.put(alias, key);
            return key;
        }
    }

    public static class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored, and an unknown alias gives null.
            return KEYS.get(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // Enumerates the live key set, so aliases added or removed meanwhile may or may not
            // appear.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry in the map is a key, so this is the same test as engineContainsAlias.
            return KEYS.containsKey(alias);
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * Does nothing, so KeyStore.load(null), which a KeyStore needs before use, always
         * succeeds, and the map keeps what it had.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
