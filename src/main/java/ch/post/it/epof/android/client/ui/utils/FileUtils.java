package ch.post.it.epof.android.client.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.persistence.file.CacheDirManager;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File helpers. Bare file names (fileExists, readBytesFromFile, writeToFile) live in the app's
 * private files directory; paths are absolute.
 */
public final class FileUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileUtils.class);
    private static final int URI_GRANT_FLAGS = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

    private FileUtils() {
        // Private utility constructor
    }

    public static boolean fileExists(final String fileName) {
        return EpofApplication.getAppContext().getFileStreamPath(fileName).exists();
    }

    /**
     * Fills the array from the start of the private file; a shorter file leaves the rest as it is.
     */
    public static void readBytesFromFile(final String fileName, final byte[] array) {
        try (InputStream is = EpofApplication.getAppContext().openFileInput(fileName)) {
            int offset = 0;
            int count;
            while (offset < array.length && (count = is.read(array, offset, array.length - offset)) != -1) {
                offset += count;
            }
        } catch (IOException e) {
            EpofLog.e(LOGGER, "Cannot read file " + fileName, e);
        }
    }

    public static void writeToFile(final String fileName, final byte[] array) {
        try (OutputStream os = EpofApplication.getAppContext().openFileOutput(fileName, Context.MODE_PRIVATE)) {
            os.write(array);
        } catch (IOException e) {
            EpofLog.e(LOGGER, "Cannot write file " + fileName, e);
        }
    }

    public static void writeToFilePath(final String path, final byte[] array) throws EpofException {
        try (OutputStream os = new FileOutputStream(path)) {
            os.write(array);
        } catch (IOException e) {
            throw new EpofException("Cannot write file " + path, e);
        }
    }

    public static boolean checkIffileExist(final String path) {
        return path != null && new File(path).exists();
    }

    public static void copyFile(final File source, final File destination) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            final byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readBytes(final InputStream inputStream) throws IOException {
        try (InputStream is = inputStream) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }

    /**
     * Counts the bytes of the stream to its end and closes it.
     */
    public static Long getSize(final InputStream inputStream) throws IOException {
        try (InputStream is = inputStream) {
            final byte[] buffer = new byte[4096];
            long size = 0;
            int count;
            while ((count = is.read(buffer)) != -1) {
                size += count;
            }
            return size;
        }
    }

    /**
     * The extension with its dot ("scan.PDF" gives ".PDF"), "" without one, null for a null name.
     */
    public static String getFileExtension(final String fileName) {
        return fileName == null ? null : StringUtils.extensionFromFileName(fileName);
    }

    /**
     * The MIME type known for the extension of the path, or null.
     */
    public static String getMimeType(final String path) {
        final String extension = getFileExtension(path);
        if (StringUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1).toLowerCase(Locale.ROOT));
    }

    /**
     * The MIME type read from the first bytes of the content (PDF, PNG, JPEG, GIF, BMP, TIFF), or
     * null when not recognized. Closes the stream.
     */
    public static String getMimeType(final InputStream inputStream) throws IOException {
        final byte[] head = new byte[8];
        int length = 0;
        try (InputStream is = inputStream) {
            int count;
            while (length < head.length && (count = is.read(head, length, head.length - length)) != -1) {
                length += count;
            }
        }
        if (startsWith(head, length, 0x25, 0x50, 0x44, 0x46)) {
            return "application/pdf";
        } else if (startsWith(head, length, 0x89, 0x50, 0x4E, 0x47)) {
            return "image/png";
        } else if (startsWith(head, length, 0xFF, 0xD8, 0xFF)) {
            return "image/jpeg";
        } else if (startsWith(head, length, 0x47, 0x49, 0x46, 0x38)) {
            return "image/gif";
        } else if (startsWith(head, length, 0x42, 0x4D)) {
            return "image/bmp";
        } else if (startsWith(head, length, 0x49, 0x49, 0x2A, 0x00) || startsWith(head, length, 0x4D, 0x4D, 0x00, 0x2A)) {
            return "image/tiff";
        }
        return null;
    }

    private static boolean startsWith(final byte[] head, final int length, final int... magic) {
        if (length < magic.length) {
            return false;
        }
        for (int i = 0; i < magic.length; i++) {
            if ((head[i] & 0xFF) != magic[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The display name of a content URI, else the last path segment.
     */
    public static String getFileNameFromUri(final Context context, final Uri uri) {
        if ("content".equals(uri.getScheme())) {
            final String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
            if (name != null) {
                return name;
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * The size a content provider reports, or the length of a file URI; null when unknown.
     */
    public static Long getFileSizeFromUri(final Context context, final Uri uri) {
        if ("content".equals(uri.getScheme())) {
            final String size = queryString(context, uri, OpenableColumns.SIZE);
            return StringUtils.isNumeric(size) ? Long.valueOf(size) : null;
        }
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath()).length();
        }
        return null;
    }

    /**
     * The file system path of a file URI, or of a content URI the media store knows; else null.
     */
    public static String getPath(final FragmentActivity activity, final Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            return queryString(activity, uri, MediaStore.MediaColumns.DATA);
        }
        return null;
    }

    public static String getRealMediaPathFromUri(final FragmentActivity activity, final Uri uri) {
        return getPath(activity, uri);
    }

    /**
     * Copies the content behind the URI into the cache directory, under its display name.
     */
    public static File writeInCacheFileUri(final AppCompatActivity activity, final CacheDirManager cacheDirManager, final Uri uri)
            throws IOException {
        return cacheDirManager.cacheInputStreamInFile(activity.getContentResolver().openInputStream(uri),
                getFileNameFromUri(activity, uri));
    }

    /**
     * Lets every app that can handle the intent read and write the URI (e.g. a camera app writing
     * the picture).
     */
    public static void applyReadAndWriteUriGrantPermission(final FragmentActivity activity, final Intent intent, final Uri uri) {
        for (final ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            activity.grantUriPermission(info.activityInfo.packageName, uri, URI_GRANT_FLAGS);
        }
    }

    public static void revokeReadAndWriteUriGrantPermission(final FragmentActivity activity, final Intent intent, final Uri uri) {
        activity.revokeUriPermission(uri, URI_GRANT_FLAGS);
    }

    private static String queryString(final Context context, final Uri uri, final String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            EpofLog.w(LOGGER, "Cannot query " + column + " of " + uri, e);
        }
        return null;
    }
}
