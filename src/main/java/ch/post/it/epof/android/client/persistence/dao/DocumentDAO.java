/*
 * Data access for Document rows keyed by a String id. It offers a keyword search built as one raw
 * SQL statement across folders, tags and contacts, along with queries and bulk resets for the
 * offline flag and the shipping order columns. It also has lookups by folder and by document ids.
 */
package ch.post.it.epof.android.client.persistence.dao;

import android.database.DatabaseUtils;

import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentTag;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.Tag;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DocumentDAO extends BaseDaoImpl<Document, String> {
    public DocumentDAO(Class<Document> dataClass) throws SQLException {
        super(dataClass);
    }

    public DocumentDAO(ConnectionSource connectionSource, Class<Document> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public DocumentDAO(ConnectionSource connectionSource, DatabaseTableConfig<Document> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public List<Document> getDocuments() throws SQLException {
        return queryForAll();
    }

    public List<Document> searchDocuments(String keyword) throws SQLException {
        // Trims and lowercases the keyword, then wraps it in % wildcards and quotes it as an SQL
        // literal. For example, " Tax " becomes '%tax%', and any single quote inside is doubled.
        // The escaped literal is then pasted into each LIKE below.
        keyword = keyword.trim().toLowerCase();
        keyword = DatabaseUtils.sqlEscapeString("%" + keyword + "%");

        String tableDocument = DatabaseTableConfig.extractTableName(Document.class);
        String tableFolder = DatabaseTableConfig.extractTableName(Folder.class);
        String tableTag = DatabaseTableConfig.extractTableName(Tag.class);
        String tableContact = DatabaseTableConfig.extractTableName(Contact.class);
        String tableDocumentTag = DatabaseTableConfig.extractTableName(DocumentTag.class);

        // Folder type is compared to enum ordinals, so the stored type is its ordinal. Because
        // "f.type !=" sits in the WHERE clause, rows whose folder join is null fail that test and
        // are left out, along with recycle-bin documents.
        GenericRawResults<Document> searchResults = queryRaw("SELECT d.* FROM " + tableDocument + " d"
                        + " LEFT JOIN " + tableFolder + " f ON d.folder_id = f.ID"
                        + " LEFT JOIN " + tableContact + " r ON d.receiver_id = r.ID"
                        + " LEFT JOIN " + tableContact + " s ON d.sender_id = s.ID"
                        + " WHERE f.type!=" + FolderType.RECYCLE_BIN.ordinal() +
                        " AND (LOWER(d.title) LIKE " + keyword +
                        " OR d.ID IN "
                        + "(SELECT dt.document_id FROM " + tableDocumentTag + " dt JOIN " + tableTag + " t ON dt.tag_id = t.ID"
                        + " WHERE dt.document_id = d.ID"
                        + " AND LOWER(t.name) LIKE " + keyword + " )"
                        + " OR d.uploaderName LIKE " + keyword
                        + " OR ((f.type=" + FolderType.DRAFTS.ordinal() + " OR f.type=" + FolderType.SENT.ordinal() + ")"
                        + " AND (r.email LIKE " + keyword + " OR r.companyName LIKE " + keyword + " OR r.firstName LIKE " + keyword + " OR r.lastName LIKE " + keyword + " ))"
                        + " OR ((f.type != " + FolderType.DRAFTS.ordinal() + " AND f.type != " + FolderType.SENT.ordinal() + ")"
                        + " AND (s.email LIKE " + keyword + " OR s.companyName LIKE " + keyword + " OR s.firstName LIKE " + keyword + " OR s.lastName LIKE " + keyword + " ))"
                        + ") ",
                getRawRowMapper()
        );
        // Raw rows are mapped by the DAO's row mapper. Each one is then refreshed by id, which
        // costs one extra query per hit, so the returned objects carry what refresh loads.
        List<Document> documents = searchResults.getResults();

        for (final Document document : documents) {
            DocumentDAO.this.refresh(document);
        }
        return documents;
    }

    public List<Document> searchDocumentsWithOfflineFlag() throws SQLException {
        QueryBuilder<Document, String> queryBuilder = queryBuilder();
        queryBuilder.where().eq("offlineAvailable", true);
        PreparedQuery<Document> preparedQuery = queryBuilder.prepare();
        return query(preparedQuery);
    }

    public void resetAllOfflineFlags() throws SQLException {
        UpdateBuilder<Document, String> updateBuilder = updateBuilder();
        // No where clause is set, so every Document row gets offlineAvailable set to false.
        updateBuilder.updateColumnValue("offlineAvailable", false);
        updateBuilder.update();
    }

    public List<Document> searchSpbDocumentsWithShippingOrders() throws SQLException{
        // returns the documents whose shippingOrderId is not 0 (0 means no shipping order)
        QueryBuilder<Document, String> queryBuilder = queryBuilder();
        // A shippingOrderId of 0 means no shipping order, so these are the documents that have
        // one.
        queryBuilder.where().ne("shippingOrderId", 0);
        PreparedQuery<Document> preparedQuery = queryBuilder.prepare();
        return query(preparedQuery);
    }

    public void resetAllSpbShippingOrderFields() throws SQLException {
        UpdateBuilder<Document, String> updateBuilder = updateBuilder();
        // Clears the type and state on every row but leaves shippingOrderId alone, so the query
        // above still returns these documents afterwards.
        updateBuilder.updateColumnValue("shippingOrderType", null);
        updateBuilder.updateColumnValue("shippingOrderState", null);
        updateBuilder.update();
    }

    public List<Document> queryForFolder(final Folder folder) throws SQLException {
        QueryBuilder<Document, String> queryBuilder = queryBuilder();
        queryBuilder.where().eq("folder_id", folder.getId());
        PreparedQuery<Document> preparedQuery = queryBuilder.prepare();
        return query(preparedQuery);
    }

    //find the folderIds of the given documents
    public List<String> queryFolderIdByDocumentIds(List<String> documentIds) throws SQLException {
        // Only distinct folder_id values are selected, so each returned Document holds just its
        // folder reference with the id. For example, ids d1 and d2 that share folder F give the
        // list [F], which can be shorter than the input.
        List<Document> documentList = queryBuilder()
                .distinct()
                .selectColumns("folder_id")
                .where()
                .in("ID", documentIds)
                .query();
        List<String> folderIdList = new ArrayList<>();
        for (Document document : documentList) {
            folderIdList.add(document.getFolder().getId());
        }
        return folderIdList;
    }
}
