package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Content types received from server-side.
 */
public enum ContentType implements IntKeyEnum {
    /**
     * Constants are not declared in key order, so ordinal() differs from getKey(), e.g. BMP has
     * ordinal 1 but key 7. The lookup loops below follow this declaration order.
     */
    None(-1), BMP(7), DOCX(8), Email(11), GIF(6), JPEG(4), Other(0), PDF(1), PNG(5),
    PPTX(10), SerializedObject(100), Text(3), TIFF(2), XLSX(9);

    /**
     * Logger for eventual error output.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ContentType.class);

    /**
     * The int value associated to the enum item.
     */
    private final int mValue;

    /**
     * @param value the int value associated to the enum item.
     */
    ContentType(final int value) {
        mValue = value;
    }

    /**
     * Parse given type value as text.
     *
     * @param value the enum text as String.
     * @return the enum item for given String.
     */
    public static ContentType valueOfWithDefault(final String value) {
        ContentType answer = null;
        if (value != null) {
            try {
                answer = ContentType.valueOf(value);
            } catch (final IllegalArgumentException exc) {
                EpofLog.w(LOGGER, "Unknown enum value as string: " + value);
            }
        }
        return answer;
    }

    @Override
    public int getKey() {
        return mValue;
    }

    /**
     * Returns the desired {@link ContentType} associated to the given {@code key}.
     *
     * @param value the key to match the desired {@link ContentType}
     * @return the {@code ContentType} associated to the given {@code key}
     */
    public static ContentType fromKey(final Integer value) {
        return EnumUtils.fromKey(ContentType.class, value);
    }

    /**
     * If the MIME type has supported type, return it. Otherwise return {@link #None}.
     *
     * @param mimetype MIME type
     * @return supported ContentType or ContentType.None
     */
    public static ContentType getByMimeType(final String mimetype) {
        // mimetype must not be null. Each constant name is compared with each '/'-separated part,
        // so "image/png" gives PNG through the subtype and "text/plain; charset=utf-8" gives Text
        // through the type. There is no jpg alias here, so "image/jpg" gives None.
        for (final ContentType contentType : ContentType.values()) {
            // MIME type values can carry parameters such as the charset after ";", which are ignored
            for (String mimetypeSplittedItem : mimetype.split("/")) {
                mimetypeSplittedItem = mimetypeSplittedItem.split(";")[0];
                if (mimetypeSplittedItem.equalsIgnoreCase(contentType.name())) {
                    return contentType;
                }
            }
        }
        return ContentType.None;
    }

    /**
     * If the file extension has supported type, return it. Otherwise return {@link #None}.
     *
     * @param extension extension
     * @return supported ContentType or ContentType.None
     */
    public static ContentType getByFileExtension(String extension) {
        if (extension == null) {
            return ContentType.None;
        }
        // Removes every dot, so ".pdf" and "pdf" both give PDF, while "tar.gz" becomes "targz" and
        // gives None.
        extension = extension.replace(".", "");
        // The only alias, checked case-insensitively before the case-insensitive loop, so "jpg",
        // "JPG" and "jpeg" give JPEG.
        if ("jpg".equalsIgnoreCase(extension)) {
            extension = JPEG.name();
        }
        for (final ContentType contentType : ContentType.values()) {
            // Any constant name matches, so "other" gives Other and "none" gives None.
            if (extension.equalsIgnoreCase(contentType.name())) {
                return contentType;
            }
        }
        return ContentType.None;
    }

    /**
     * Get the icon for the type.
     *
     * @return icon resource id
     */
    public int getIconResourceId() {
        return getIconResourceId(false);
    }

    /**
     * Get the icon for the type.
     *
     * @param grayMode if {@code true}, return the gray icon
     * @return icon resource id
     */
    public int getIconResourceId(final boolean grayMode) {

        int resId;

        // Several types share the general icon. The default branch only runs for a constant that
        // has no case here and gives the broken icon.
        switch (this) {
            case Text:
                resId = grayMode ? R.drawable.doc_txt_gray : R.drawable.doc_txt;
                break;
            case PDF:
                resId = grayMode ? R.drawable.doc_pdf_gray : R.drawable.doc_pdf;
                break;
            case PNG:
                resId = grayMode ? R.drawable.doc_png_gray : R.drawable.doc_png;
                break;
            case JPEG:
                resId = grayMode ? R.drawable.doc_jpq_gray : R.drawable.doc_jpg;
                break;
            case TIFF:
                resId = grayMode ? R.drawable.doc_general_gray : R.drawable.doc_general;
                break;
            case DOCX:
                resId = grayMode ? R.drawable.doc_doc_gray : R.drawable.doc_doc;
                break;
            case None:
            case Other:
                resId = grayMode ? R.drawable.doc_general_gray : R.drawable.doc_general;
                break;
            case GIF:
                resId = grayMode ? R.drawable.doc_gif_gray : R.drawable.doc_gif;
                break;
            case BMP:
                resId = grayMode ? R.drawable.doc_bmp_gray : R.drawable.doc_bmp;
                break;
            case XLSX:
                resId = grayMode ? R.drawable.doc_general_gray : R.drawable.doc_general;
                // No xls icon available
                break;
            case PPTX:
                resId = grayMode ? R.drawable.doc_general_gray : R.drawable.doc_general;
                // No ppt icon available
                break;
            case Email:
                resId = grayMode ? R.drawable.doc_general_gray : R.drawable.doc_general;
                // No email icon available
                break;
            case SerializedObject:
                resId = grayMode ? R.drawable.doc_general_gray : R.drawable.doc_general;
                // No serialized icon available
                break;
            default:
                resId = grayMode ? R.drawable.doc_broken_gray : R.drawable.doc_broken;
        }

        return resId;
    }
}
