/*
 * Keeps encrypted key-value stores, one file per store id inside a single data directory. A static
 * map caches the store objects by file, so every factory that resolves to the same file shares one
 * store and one in-memory map. The constructor canonicalizes the directory, rejects a symbolic
 * link, creates the directory when absent and restricts its permissions to the owner. Each
 * FileDataStore either writes an empty map to a newly created file or decrypts and deserializes
 * the existing file; save serializes the whole map and writes it through an encrypting stream.
 * Both paths first set the CipherService key from AppPinProvider.getAppPin, so reading uses
 * whatever key is set at that moment.
 */
package ch.post.it.epof.android.client.oldrest;

import android.content.Context;

import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.api.client.util.IOUtils;
import com.google.api.client.util.Maps;
import com.google.api.client.util.Throwables;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modified version of {@link com.google.api.client.util.store.FileDataStoreFactory} who use a Cipher service to save
 * OauthToken with pin
 */
/** Thread-safe file implementation of a credential store. */
public class CypherFileDataStoreFactory extends CypherAbstractDataStoreFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(CypherFileDataStoreFactory.class);

    /**
     * Cache of data store objects. Make this a concurrent cache to avoid synchronizing just for it.
     */
    private static final Map<File, FileDataStore<?>> instances =
            new ConcurrentHashMap<File, FileDataStore<?>>();

    /** Directory to store data */
    private final File dataDirectory;

    /**
     * Empties the shared cache, so the next createDataStore for any file builds a new store and
     * rereads the file from disk; stores handed out earlier keep their own in-memory maps. It
     * locks on instances, the same lock as the slow path of createDataStore.
     */
    public static void resetCache() {
        synchronized (instances) {
            instances.clear();
        }

    }

    /**
     * @param dataDirectory data directory
     * @throws IOException if fails to initialize the data directory.
     */
    public CypherFileDataStoreFactory(File dataDirectory) throws IOException {
        // The canonical form makes different spellings of the same directory produce equal File
        // keys in the shared cache.
        this.dataDirectory = dataDirectory.getCanonicalFile();
        if (IOUtils.isSymbolicLink(this.dataDirectory)) {
            throw new IOException("unable to use a symbolic link: " + this.dataDirectory);
        }
        if (!this.dataDirectory.exists() && !this.dataDirectory.mkdirs()) {
            throw new IOException("unable to create directory: " + this.dataDirectory);

        }
        setPermissionsToOwnerOnly(this.dataDirectory);
    }

    /**
     * Returns the directory to store data.
     */
    public final File getDataDirectory() {
        return this.dataDirectory;
    }

    @Override
    protected <V extends Serializable> FileDataStore<V> createDataStore(String id) throws IOException {
        // Double-checked lookup: the first get needs no lock because the map is concurrent. On a
        // miss, the lock and second get ensure two threads asking for the same id at once end up
        // with a single FileDataStore. For example, id "a" under /d becomes key /d/a for every
        // factory on /d, and a later factory reuses the store built by the first one.
        EpofLog.i(LOGGER, "FileDataStore createDataStore(...");
        File dataFile = new File(this.dataDirectory, id);
        FileDataStore<V> oldStore = (FileDataStore<V>) instances.get(dataFile);
        if (oldStore != null) {
            return oldStore;
        }

        synchronized (instances) {
            FileDataStore<V> dataStore =
                    (FileDataStore<V>) CypherFileDataStoreFactory.instances.get(dataFile);
            if (dataStore == null) {
                // If the store constructor throws (symbolic link, cipher or I/O error), nothing is
                // cached and the IOException propagates to the caller.
                dataStore = new FileDataStore<V>(this, this.dataDirectory, id);
                instances.put(dataFile, dataStore);
            }
            return dataStore;
        }

    }

    /**
     * Sets permissions of a given File so only the owner can access it. If the method fails, accessing the file will depend
     * on the access rights applied to the enclosing directory and by the current process.
     * 
     * Uses reflection since Java prior to Java 1.6 does not support this operation.
     */
    static void setPermissionsToOwnerOnly(File file) throws IOException {

        // The order matters: first clear read, write and execute for everybody (ownerOnly=false,
        // value false), then grant them with ownerOnly=true, which leaves them set for the owner
        // only. A false result from a setter only logs a warning.
        try {
            Method setReadable =
                    File.class.getMethod("setReadable", boolean.class, boolean.class);
            Method setWritable =
                    File.class.getMethod("setWritable", boolean.class, boolean.class);
            Method setExecutable =
                    File.class.getMethod("setExecutable", boolean.class, boolean.class);
            if (!(Boolean) setReadable.invoke(file, false, false)
                    || !(Boolean) setWritable.invoke(file, false, false)
                    || !(Boolean) setExecutable.invoke(file, false, false)) {
                LOGGER.warn("unable to change permissions for everybody: " + file);
            }

            if (!(Boolean) setReadable.invoke(file, true, true)
                    || !(Boolean) setWritable.invoke(file, true, true)
                    || !(Boolean) setExecutable.invoke(file, true, true)) {
                LOGGER.warn("unable to change permissions for owner: " + file);
            }
        } catch (InvocationTargetException e) {
            // An exception thrown inside a reflected setter is unwrapped: an IOException,
            // RuntimeException or Error is rethrown as is, and any other checked exception is
            // wrapped in a RuntimeException.
            Throwable cause = e.getCause();
            Throwables.propagateIfPossible(cause, IOException.class);
            throw new RuntimeException(cause);
        } catch (NoSuchMethodException e) {
            LOGGER.warn(
                    "Unable to set permissions for " + file
                            + ", likely because you are running a version of Java prior to 1.6");
            // Ignore; best effort is sufficient
        } catch (SecurityException e) {
            // Ignore; best effort
        } catch (IllegalAccessException e) {
            // Ignore; best effort
        } catch (IllegalArgumentException e) {
            // Ignore; best effort
        }
    }

    /**
     * Holds the entire store in the inherited keyValueMap and rewrites the full encrypted file on
     * each save.
     */
    static class FileDataStore<V extends Serializable> extends AbstractCypherMemoryDataStore<V> {

        /** Data file */
        private final File dataFile;

        FileDataStore(CypherFileDataStoreFactory dataStore, File directory, String id)
                throws IOException {
            super(dataStore, id);
            EpofLog.i(LOGGER, " --> FileDataStore(..." + directory.getAbsolutePath());
            dataFile = new File(directory, id);
            EpofLog.i(LOGGER, "dataFile : " + dataFile.getAbsolutePath());
            if (IOUtils.isSymbolicLink(dataFile)) {
                throw new IOException("unable to use a symbolic link: " + dataFile);
            }
            // createNewFile creates the file only if it is absent. When it returns true there is
            // no prior data, so an empty map is saved at once and the file is encrypted even
            // before any entry exists. When it returns false the existing file is decrypted.
            if (dataFile.createNewFile()) {
                EpofLog.i(LOGGER, "dataFile DON'T EXIST!!!" + dataFile.getAbsolutePath());

                // create new file
                keyValueMap = Maps.newHashMap();
                save();
            } else {
                // load existing file
                EpofLog.i(LOGGER, " -- READ Pin for cypher FileDataStore... READ Credential");
                Context context = EpofApplication.getAppContext();
                CipherService cipherService = CipherService_.getInstance_(context);
                cipherService.setStringKey(AppPinProvider.getAppPin(context));
                FileInputStream fis = null;
                try {

                    fis = new FileInputStream(dataFile);
                    CipherInputStream cis =
                            new CipherInputStream(fis, cipherService.getCipherForFileDecryption());
                    ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int res = 0;
                    // read can return fewer bytes than the 1024-byte buffer, so only res bytes are
                    // copied each time, until it returns -1 at the end of the stream.
                    while ((res = cis.read(buffer)) >= 0) {
                        outputBytes.write(buffer, 0, res);
                    }

                    byte[] dataToUnserialize = outputBytes.toByteArray();

                    // The decrypted bytes must deserialize to a HashMap; any other object fails
                    // this cast with a ClassCastException.
                    this.keyValueMap =
                            (HashMap<String, byte[]>) IOUtils.deserialize(dataToUnserialize);
                    cis.close();

                } catch (GeneralSecurityException e) {
                    // Cipher setup failures are reported as IOException, the only checked
                    // exception the constructor declares.
                    throw new IOException("Error on Cipher Service : ", e);
                } finally {
                    if (fis != null) {
                        fis.close();
                    }
                }
                EpofLog.i(LOGGER, " <-- get Pin for cypher FileDataStore... READ end.");
            }

        }

        /**
         * Logs each key with its value as hex at verbose level; any exception during the scan is
         * logged and swallowed.
         */
        private void dump(HashMap<String, byte[]> credentialCache) {
            EpofLog.d(LOGGER, ">>> dump credentia cache :");
            try {
                for (String key : credentialCache.keySet()) {
                    EpofLog.v(LOGGER,
                            "key : " + key + "; value : "
                                    + StringUtils.byteArrayToHex(credentialCache.get(key)));
                }
            } catch (Exception e) {
                EpofLog.v(LOGGER, "Problem scan / dump credential file ", e);
            }

        }

        /** Saves the credential file. */
        @Override
        void save() throws IOException {
            // The log reveals only whether the map is empty, never its keys or values.
            EpofLog.i(LOGGER, " --> get Pin for cypher FileDataStore... SAVE Credential : "
                    + ((keyValueMap.size() > 0) ? "full-key" : "!EMPTY-KEY!"));
            Context context = EpofApplication.getAppContext();
            CipherService cipherService = CipherService_.getInstance_(context);
            cipherService.setStringKey(AppPinProvider.getAppPin(context));

            FileOutputStream fos = null;
            try {

                // FileOutputStream truncates the existing file, so afterwards it holds only the
                // newly encrypted map.
                fos = new FileOutputStream(dataFile);
                CipherOutputStream cos =
                        new CipherOutputStream(fos, cipherService.getCipherForFileEncryption());
                ByteArrayOutputStream inputBytes = new ByteArrayOutputStream();

                // Serializes into memory first, then passes the whole byte array through the
                // cipher in one write.
                IOUtils.serialize(keyValueMap, inputBytes);
                cos.write(inputBytes.toByteArray());
                // Closing the cipher stream finishes the cipher, so its final block reaches the
                // file; without the close, the last bytes would be missing and decryption would
                // fail.
                cos.close();

            } catch (GeneralSecurityException e) {
                throw new IOException("Error on Cipher Service : ", e);
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
            EpofLog.i(LOGGER, " <-- get Pin for cypher FileDataStore... SAVED!");
        }

        @Override
        public CypherFileDataStoreFactory getDataStoreFactory() {
            // The cast holds because FileDataStore is only constructed with a
            // CypherFileDataStoreFactory.
            return (CypherFileDataStoreFactory) super.getDataStoreFactory();
        }

    }

}
