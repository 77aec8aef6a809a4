/*
 * Maps one row of the DocumentAttachment table, which links a Document to an Attachment through
 * two foreign-key columns. ORMLite stores only the ids and reloads both referenced objects when
 * the row is read, because foreignAutoRefresh is set.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.persistence.dao.DocumentAttachmentDAO;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(daoClass = DocumentAttachmentDAO.class, tableName = "DocumentAttachment")
public class DocumentAttachment extends PersistentObject implements Serializable {
    /**
     * Column names are public constants so that DAO queries can name the same columns the fields
     * are mapped to.
     */
    public static final String CN_DOCUMENT_ID = "document_id";
    public static final String CN_ATTACHMENT_ID = "attachment_id";

    @DatabaseField(columnName = "ID", generatedId = true)
    private Long mId;

    @DatabaseField(columnName = CN_DOCUMENT_ID, foreign = true, foreignAutoRefresh = true)
    private Document mDocument;

    @DatabaseField(columnName = CN_ATTACHMENT_ID, foreign = true, foreignAutoRefresh = true)
    private Attachment mAttachment;

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    /**
     * Reads the id through the attachment reference, so it throws a NullPointerException if no
     * attachment has been set or loaded.
     */
    public String getAttachmentId() {
        return mAttachment.getId();
    }

    public Document getDocument() {
        return mDocument;
    }

    public void setDocument(Document document) {
        mDocument = document;
    }

    public Attachment getAttachment() {
        return mAttachment;
    }

    public void setAttachment(Attachment attachment) {
        mAttachment = attachment;
    }
}
