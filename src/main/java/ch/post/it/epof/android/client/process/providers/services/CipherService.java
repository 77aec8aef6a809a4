/*
 * Derives an AES key from a password string with PBKDF2 and a 32-byte salt, and builds ciphers for
 * encrypting downloads and for decrypting or re-keying stored files. The salt is read from a file,
 * or generated randomly and saved on first use, so later derivations yield the same key.
 * setStringKey must be called before ciphers are requested; with no key set, the derived key is an
 * empty byte array. Decryption reads a whole file into memory; getTemporaryFileFromDecrypted
 * writes the plaintext to a temp file, and reEncryptFile decrypts with the old key and overwrites
 * the same path using the new key.
 */
package ch.post.it.epof.android.client.process.providers.services;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.ui.utils.FileUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CipherService {
    private static final Logger LOGGER = LoggerFactory.getLogger(CipherService.class);

    /**
     * Key length is in bits (32 bytes of AES key); salt length is in bytes.
     */
    private static final int SECRET_KEY_LENGTH = 256;
    private static final int SECRET_KEY_ITERATION_COUNT = 1000;
    private static final int SECRET_KEY_SALT_LENGTH = 32;
    /**
     * The salt file's name; losing that file means a new salt, and files encrypted under the old
     * salt can no longer be decrypted.
     */
    private static final String SECRET_KEY_SALT_FILE_NAME = "secretKeySalt";

    private static final String SECRET_KEY_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final String ALGORITHM_FOR_CIPHER = "AES";
    /**
     * ECB needs no IV, so a cipher depends only on the key; PKCS5 padding always adds 1 to 16
     * bytes, so a 10000-byte file encrypts to 10016 bytes.
     */
    private static final String TRANSFORMATION_FOR_CIPHER = "AES/ECB/PKCS5Padding";
    /**
     * The password the key is derived from; null until setStringKey is called.
     */
    private String stringKey = null;


    public void setStringKey(String stringKey) {
        this.stringKey = stringKey;
    }

    private byte[] getCurrentKey() throws GeneralSecurityException {
        return getKey(stringKey);
    }

    public static File getSaltFilename() {
        return new File(EpofApplication.getAppContext().getFilesDir(), SECRET_KEY_SALT_FILE_NAME);
    }

    private byte[] getKey(String stringKey) throws GeneralSecurityException {
        // A null key yields an empty array; otherwise the salt is reread and PBKDF2 is run each
        // time the method is called.
        return (stringKey != null ? generateKey(stringKey.toCharArray(), retrieveSalt()).getEncoded() : new byte[0]);
    }

    private byte[] retrieveSalt() {
        byte[] secretKeySalt = new byte[SECRET_KEY_SALT_LENGTH];
        readFromFileOrCreateRandom(SECRET_KEY_SALT_FILE_NAME, secretKeySalt);
        return secretKeySalt;
    }


    /**
     * Fills the array in place: from the file when it exists, otherwise with SecureRandom bytes
     * that are then persisted.
     */
    private void readFromFileOrCreateRandom(final String fileName, final byte[] array) {
        if (FileUtils.fileExists(fileName)) {
            FileUtils.readBytesFromFile(fileName, array);
        } else {
            SecureRandom sr = new SecureRandom();
            sr.nextBytes(array);
            FileUtils.writeToFile(fileName, array);
        }

    }

    /**
     * Runs PBKDF2 with 1000 iterations to produce 256 bits of key material.
     */
    public static SecretKey generateKey(char[] password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(SECRET_KEY_ALGORITHM);
        KeySpec spec = new PBEKeySpec(password, salt, SECRET_KEY_ITERATION_COUNT, SECRET_KEY_LENGTH);
        return factory.generateSecret(spec);
    }

    /**
     * Each call returns a new, independent cipher that holds a freshly derived key.
     */
    public Cipher getCipherForFileEncryption() throws GeneralSecurityException {
        Cipher myCipher = Cipher.getInstance(TRANSFORMATION_FOR_CIPHER);
        myCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getCurrentKey(), ALGORITHM_FOR_CIPHER));
        return myCipher;
    }

    public Cipher getCipherForFileDecryption() throws GeneralSecurityException {
        Cipher myCipher = Cipher.getInstance(TRANSFORMATION_FOR_CIPHER);
        myCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(getCurrentKey(), ALGORITHM_FOR_CIPHER));
        return myCipher;
    }

    public byte[] getDecryptedFileContent(String filePath) throws GeneralSecurityException, IOException {
        return getDecryptedFileContent(filePath, getCipherForFileDecryption());
    }

    private byte[] getDecryptedFileContent(String filePath, Cipher cipher) throws GeneralSecurityException, IOException {
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(filePath);
        } catch (IOException e) {
            EpofLog.e(LOGGER, "Error in open file input stream");
            throw e;
        }

        File ef = new File(filePath);
        // The buffer is sized to the file's length, and a single read fills it before decryption.
        byte[] encryptedBytes = new byte[(int) ef.length()];

        try {
            inputStream.read(encryptedBytes);
        } catch (IOException e) {
            EpofLog.e(LOGGER, "Error when reading bytes of encrypted file");
            try {
                inputStream.close();
            } catch (IOException ce) {
                EpofLog.e(LOGGER, "error when closing file input stream");
            }
            throw e;
        }

        byte[] decryptedBytes;
        try {
            // The whole ciphertext is decrypted in one doFinal; a wrong key normally shows up here
            // as a padding failure.
            decryptedBytes = cipher.doFinal(encryptedBytes);
        } catch (GeneralSecurityException e) {
            EpofLog.e(LOGGER, "Error in file decryption");
            throw e;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                EpofLog.e(LOGGER, "error when closing file input stream");
            }
        }

        return decryptedBytes;

    }

    public File getTemporaryFileFromDecrypted(String filePath, File cacheDir) throws GeneralSecurityException, IOException {

        byte[] decryptedBytes = getDecryptedFileContent(filePath);

        File tempFile;
        try {
            // The temp file is created in cacheDir, and createTempFile adds a unique part to the
            // fixed prefix and suffix.
            tempFile = File.createTempFile("prefix", "extension", cacheDir);
        } catch (IOException ioe) {
            EpofLog.e(LOGGER, "Error when creating temporary decrypted file from encrypted file");
            throw ioe;
        }

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(tempFile);
        } catch (FileNotFoundException fnfe) {
            EpofLog.e(LOGGER, "Error when creating outputstream for writing in temporary decrypted file");
            throw fnfe;
        }

        try {
            fos.write(decryptedBytes);
        } catch (IOException ioe) {
            EpofLog.e(LOGGER, "Error when writing the outputstream for temporary decrypted file");
            throw ioe;
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                EpofLog.e(LOGGER, "error when closing file output stream");
            }
        }

        return tempFile;
    }

    public File reEncryptFile(String oldStringKey, String newStringKey, String filePath) throws
            GeneralSecurityException,
            IOException {
        // Both ciphers are initialised before the file is read, so a bad key fails before anything
        // is overwritten.
        Cipher oldKeyCryptCipher = Cipher.getInstance(TRANSFORMATION_FOR_CIPHER);
        oldKeyCryptCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(getKey(oldStringKey), ALGORITHM_FOR_CIPHER));

        Cipher newKeyCryptCipher = Cipher.getInstance(TRANSFORMATION_FOR_CIPHER);
        newKeyCryptCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getKey(newStringKey), ALGORITHM_FOR_CIPHER));

        byte[] decryptedBytes = getDecryptedFileContent(filePath, oldKeyCryptCipher);

        byte[] renencryptedBytes;
        try {
            renencryptedBytes = newKeyCryptCipher.doFinal(decryptedBytes);
        } catch (GeneralSecurityException e) {
            EpofLog.e(LOGGER, "Error in file decryption");
            throw e;
        }

        File file = new File(filePath);

        FileOutputStream fos;
        try {
            // The original path is overwritten in place with the ciphertext from the new key.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException fnfe) {
            EpofLog.e(LOGGER, "Output file for decryption not found");
            throw fnfe;
        }
        try {
            fos.write(renencryptedBytes);
        } catch (IOException ioe) {
            EpofLog.e(LOGGER, "cannot write encryptedFile");
            throw ioe;
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                EpofLog.e(LOGGER, "problem when closing OutputStream");
            }
        }

        return file;
    }
}
