package ch.post.it.epof.android.client.ui.uploadfile;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.ContentType;
import ch.post.it.epof.android.client.exception.business.UploadFileExtensionException;
import ch.post.it.epof.android.client.exception.business.UploadFileSizeLimitException;
import ch.post.it.epof.android.client.ui.utils.FileUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Describes a file, with its path, name and size.
 *
 */
public class FileToUpload implements Serializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileToUpload.class);

    /**
     * Android file path.
     */
    private String mFilePath;

    private String mFileName;

    /**
     * Name and size are looked up lazily and cached, so later changes to the underlying file are
     * not seen.
     */
    private Long mFileSize;

    public FileToUpload(Uri uri) {
        // Kept as a String because android.net.Uri is not Serializable.
        mFilePath = uri.toString();
    }

    /**
     * Gets the file path.
     *
     * @return the file path
     */
    public Uri getFilePath() {
        return Uri.parse(mFilePath);
    }

    /**
     * Returns the name of the file, given on EPOF upload. If it hasn't been defined, it will be extracted from the file.
     *
     * @param ctx Android context
     * @return the name of the file
     */
    public String getFileName(Context ctx) {
        // A name set through setFileName() takes precedence over the one derived from the URI.
        if (mFileName == null) {
            mFileName = FileUtils.getFileNameFromUri(ctx, getFilePath());
        }
        return mFileName;
    }

    /**
     * Sets the name of the file, the one given on EPOF upload.
     *
     * @param fileName the name of the file
     */
    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * Returns the size of the file.
     *
     * @param ctx Android context
     * @return the size of the file
     */
    public Long getFileSize(Context ctx) {
        if (mFileSize == null) {
            mFileSize = FileUtils.getFileSizeFromUri(ctx, getFilePath());
        }
        return mFileSize;
    }

    /**
     * Validates file size and whether the name extension is referred in the file black list extensions
     *
     * @param ctx Android context
     * @throws UploadFileSizeLimitException exception
     * @throws UploadFileExtensionException exception
     */
    public void validate(Context ctx) throws UploadFileSizeLimitException, UploadFileExtensionException {
        if (mFileSize == null) {
            mFileSize = FileUtils.getFileSizeFromUri(ctx, getFilePath());
        }
        // Size is checked first, so an oversized file throws the size exception even if its
        // extension is also forbidden.
        if (mFileSize > EpofSharedPreferences.getMaxUploadSize()) {
            throw new UploadFileSizeLimitException();
        }
        if (mFileName == null) {
            mFileName = FileUtils.getFileNameFromUri(ctx, getFilePath());
        }
        // Text after the last dot, e.g. "scan.tar.gz" gives "gz". A name without a dot is compared
        // as a whole.
        String ext = mFileName.substring(mFileName.lastIndexOf(".") + 1);
        for (String onForbiddenList : EpofSharedPreferences.getFileBlacklistExtensions()) {
            // Case-insensitive, so "EXE" matches a blacklisted "exe".
            if (onForbiddenList.equalsIgnoreCase(ext)) {
                throw new UploadFileExtensionException();
            }
        }
    }

    /**
     * Returns the content type of the file.
     *
     * @param ctx Android context
     * @return the content type of the file
     */
    public ContentType getContentType(Context ctx) {
        String mimeType = getMimeType(ctx);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String extension = mime.getExtensionFromMimeType(mimeType);
        // the "jpg" extension is looked up as "jpeg"
        if ("jpg".equalsIgnoreCase(extension)) {
            extension = "jpeg";
        }
        return ContentType.getByFileExtension(extension);
    }

    /**
     * Returns mime type from a file or content URI
     *
     * @param ctx Android context
     * @return the mime type, or null if it can't be recognized
     */
    public String getMimeType(Context ctx) {
        try {
            Uri uri = Uri.parse(mFilePath);
            // file: URIs are typed by path, content: URIs by reading the stream. Any other scheme
            // returns null.
            if ("file".equals(uri.getScheme())) {
                return FileUtils.getMimeType(getFilePath().getPath());
            }
            if ("content".equals(uri.getScheme())) {
                InputStream inputStream = ctx.getContentResolver().openInputStream(uri);
                return FileUtils.getMimeType(inputStream);
            }
        } catch (IOException e) {
            EpofLog.w(LOGGER, "mime type recognition failed", e);
        }
        return null;
    }

}
