/*
 * Copies input streams into files in the Android cache directory, then lists and deletes them.
 * Files written under a generated name end in ".cached", and that suffix is how the cleanup and
 * listing methods tell them apart from other cache entries. Every method reads the cache directory
 * through mContext, so that field must be set, by CacheDirManager_, before any call.
 */
package ch.post.it.epof.android.client.persistence.file;

import android.content.Context;

import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheDirManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(CacheDirManager.class);

    private static final String CACHE_EXTENSION = ".cached";

    /**
     * Set by the CacheDirManager_ subclass; a null value makes every method throw.
     */
    protected Context mContext;

    /**
     * Returns null and writes nothing when the cache directory is missing, and overwrites any
     * existing file with the same name. The input stream is closed in every case, even when
     * copying fails.
     */
    public File cacheInputStreamInFile(InputStream is, String filename) throws IOException {
        File f = null;
        try {
            File cacheDir = mContext.getCacheDir();
            if (cacheDir != null && cacheDir.isDirectory()) {
                f = new File(mContext.getCacheDir(), filename);
                try (OutputStream outputStream = new FileOutputStream(f)) {
                    byte buffer[] = new byte[1024 * 4];
                    int size = 0;
                    // read returns -1 only at end of stream, and only size bytes are written, so a
                    // short read adds no stale bytes from the 4 KiB buffer.
                    while ((size = is.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, size);
                    }
                    outputStream.flush();
                }
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return f;
    }

    public File cacheInputStreamInFile(InputStream is) throws IOException {
        // A random UUID plus the ".cached" suffix gives a unique name that removeCachedFile,
        // removeAllCachedFiles and getCachedFiles will recognise.
        return cacheInputStreamInFile(is, UUID.randomUUID() + CACHE_EXTENSION);
    }

    public void removeFileInCache(File f) {
        File cacheDir = mContext.getCacheDir();
        // Only an existing regular file whose name appears in the cache directory listing is
        // deleted; the result of delete() is ignored.
        if (cacheDir != null && cacheDir.isDirectory() && f.exists() && !f.isDirectory()) {
            for (String cachedFileName : cacheDir.list()) {
                if (f.getName().equals(cachedFileName)) {
                    f.delete();
                    EpofLog.d(LOGGER, "Removed chached file" + f.toString());
                    break;
                }
            }
        }
    }

    public void removeCachedFile(File f) {
        File cacheDir = mContext.getCacheDir();
        // Files whose names lack the suffix are left alone, such as those written through the
        // two-argument overload with a custom name.
        if (cacheDir != null && cacheDir.isDirectory() && f.getName().endsWith(CACHE_EXTENSION)) {
            removeFileInCache(f);
        }
    }

    public void removeAllCachedFiles() {
        File cacheDir = mContext.getCacheDir();
        if (cacheDir != null && cacheDir.isDirectory()) {
            // Deletes every regular file ending in ".cached" and skips subdirectories, even those
            // that end in the suffix.
            for (String cachedFileName : cacheDir.list()) {
                if (cachedFileName.endsWith(CACHE_EXTENSION)) {
                    File f = new File(cacheDir, cachedFileName);
                    if (!f.isDirectory()) {
                        f.delete();
                        EpofLog.d(LOGGER, "Removed chached file" + f.toString());
                    }
                }
            }
        }
    }

    /**
     * Returns bare file names, not paths, and an empty list when the cache directory is
     * unavailable.
     */
    public List<String> getCachedFiles() {
        List<String> cachedFiles = new ArrayList<>();
        File cacheDir = mContext.getCacheDir();
        if (cacheDir != null && cacheDir.isDirectory()) {
            for (String cachedFileName : cacheDir.list()) {
                if (cachedFileName.endsWith(CACHE_EXTENSION) && !new File(cacheDir, cachedFileName).isDirectory()) {
                    cachedFiles.add(cachedFileName);
                }
            }
        }
        return cachedFiles;
    }
}
