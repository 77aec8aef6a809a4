/*
 * Data access for DocumentTag link rows keyed by an Integer id, adding a bulk delete of every tag
 * link for a document.
 */
package ch.post.it.epof.android.client.persistence.dao;

import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentTag;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class DocumentTagDAO extends BaseDaoImpl<DocumentTag, Integer> {
    public DocumentTagDAO(Class<DocumentTag> dataClass) throws SQLException {
        super(dataClass);
    }

    public DocumentTagDAO(ConnectionSource connectionSource, Class<DocumentTag> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public DocumentTagDAO(ConnectionSource connectionSource, DatabaseTableConfig<DocumentTag> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public void deleteByDocument(Document document) throws SQLException {
        // Deletes only the link rows whose document_id equals this document's id. The Tag rows
        // themselves stay, and a document with no links deletes nothing.
        DeleteBuilder<DocumentTag, Integer> deleteBuilder = deleteBuilder();
        deleteBuilder.where().eq("document_id", document.getId());
        deleteBuilder.delete();
    }
}
