package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.ui.utils.StringUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * An attachment of a document (linked through DocumentAttachment) or of a mail or draft. The id is
 * the server's document id of the attachment.
 */
@DatabaseTable(tableName = "Attachment")
public class Attachment extends PersistentObject implements Attachable, Serializable {

    @DatabaseField(id = true, columnName = ID)
    private String id;

    @DatabaseField
    private String title;

    @DatabaseField(dataType = DataType.ENUM_STRING)
    private ContentType contentType;

    @DatabaseField
    private int size;

    @DatabaseField
    private String etag;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date lastMod;

    public Attachment() {
        // Empty constructor needed by ORMLite
    }

    public Attachment(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Never null: an unset type reads as None.
     */
    @Override
    public ContentType getContentType() {
        return contentType == null ? ContentType.None : contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    @Override
    public Date getLastMod() {
        return lastMod;
    }

    public void setLastMod(Date lastMod) {
        this.lastMod = lastMod;
    }

    /**
     * The extension without its dot, from the content type ("pdf" for PDF, "txt" for Text); for a
     * type that names none, the title's own extension, else "". Callers append it to the title
     * after a dot, so "report" gives "report.pdf".
     */
    @Override
    public String getFileExt() {
        switch (getContentType()) {
            case None:
            case Other:
            case SerializedObject:
                String ext = title == null ? "" : StringUtils.extensionFromFileName(title);
                return ext.isEmpty() ? "" : ext.substring(1);
            case Text:
                return "txt";
            case Email:
                return "eml";
            default:
                return getContentType().name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    @Override
    public boolean hasValidationErrors() {
        return false;
    }

    @Override
    public String toString() {
        return "Attachment{"
                + "id='" + id + '\''
                + ", title='" + title + '\''
                + ", contentType=" + contentType
                + ", size=" + size
                + "}";
    }
}
