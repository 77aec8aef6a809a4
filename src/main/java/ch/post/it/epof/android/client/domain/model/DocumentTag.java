package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.persistence.dao.DocumentTagDAO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Join row linking one Document to one Tag. Both foreign columns auto-refresh, so reading a row
 * also loads the referenced document and tag.
 */
@DatabaseTable(daoClass = DocumentTagDAO.class, tableName = "DocumentTag")
public class DocumentTag extends PersistentObject implements Serializable {
    public static final String CN_DOCUMENT_ID = "document_id";
    public static final String CN_TAG_ID = "tag_id";

    @DatabaseField(columnName = ID, generatedId = true)
    private Integer id;

    @DatabaseField(columnName = CN_DOCUMENT_ID, foreign = true, foreignAutoRefresh = true)
    private Document document;

    @DatabaseField(columnName = CN_TAG_ID, foreign = true, foreignAutoRefresh = true)
    private Tag tag;

    public DocumentTag() {
        // Empty constructor needed by ORMLite
    }

    public DocumentTag(Document document, Tag tag) {
        this.document = document;
        this.tag = tag;
    }

    public Integer getId() {
        return id;
    }

    public Document getDocument() {
        return document;
    }

    public Tag getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "DocumentTag{id=" + id + ", tag=" + (tag == null ? null : tag.getName()) + "}";
    }
}
