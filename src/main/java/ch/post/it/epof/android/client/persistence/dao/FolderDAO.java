/*
 * Provides ORMLite data access for Folder rows keyed by a String id, adding lookups by folder
 * type, parent folder and name, plus a bulk update of the document refresh timestamp. Each query
 * builds its own statement from the inherited queryBuilder or updateBuilder, so calls share no
 * state between them. The two list queries sort their results in memory with FolderComparator once
 * the database returns them, while getFolders returns rows in whatever order the database gives.
 */
package ch.post.it.epof.android.client.persistence.dao;

import ch.post.it.epof.android.client.domain.comparator.FolderComparator;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class FolderDAO extends BaseDaoImpl<Folder, String> {

    public FolderDAO(Class<Folder> dataClass) throws SQLException {
        super(dataClass);
    }

    public FolderDAO(ConnectionSource connectionSource, Class<Folder> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public FolderDAO(ConnectionSource connectionSource, DatabaseTableConfig<Folder> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public List<Folder> queryForAllWithType(FolderType... types) throws SQLException {
        QueryBuilder<Folder, String> queryBuilder = queryBuilder();
        Where<Folder, String> whereBuider = queryBuilder.where();

        // Builds "type = t0 OR type = t1 ...": or() is inserted only from the second type on, so
        // for {A, B} the clause is type = A OR type = B.
        for (short i = 0; i < types.length; i++) {
            if (i > 0) {
                whereBuider.or();
            }
            whereBuider.eq("type", types[i]);
        }

        List<Folder> folders = query(queryBuilder.prepare());
        // Sorts the returned list in place, so the caller gets the folders in FolderComparator
        // order.
        java.util.Collections.sort(folders, new FolderComparator());
        return folders;
    }

    public Folder queryWithType(FolderType type) throws SQLException {
        QueryBuilder<Folder, String> queryBuilder = queryBuilder();
        Where<Folder, String> whereBuider = queryBuilder.where();
        whereBuider.eq("type", type);
        // Returns null when no folder has this type, and the first row the database returns when
        // several do.
        return queryForFirst(queryBuilder.prepare());
    }

    public List<Folder> getFolders() throws SQLException {
        return queryForAll();
    }

    public List<Folder> querySubFolders(Folder parentFolder) throws SQLException {
        // The filter uses the raw column name "parentFolder_id" with the parent's id, so
        // parentFolder must be non-null.
        List<Folder> folders = queryBuilder().where().eq("parentFolder_id", parentFolder.getId()).query();
        java.util.Collections.sort(folders, new FolderComparator());
        return folders;
    }

    public void updateLastCompleteUpdateOfDocuments(Set<String> folderIds, Date completeUpdateLimit) throws SQLException {
        UpdateBuilder<Folder, String> updateBuilder = updateBuilder();
        updateBuilder.updateColumnValue("lastUpdate", completeUpdateLimit);

        // Produces "ID IN (folderIds) AND (lastUpdate < limit OR lastUpdate IS NULL)", so
        // timestamps only move forward; with limit 10:00, a folder at 09:00 or null becomes 10:00,
        // and one at 11:00 stays unchanged.
        Where<Folder, String> where = updateBuilder.where();
        where.and(where.in("ID", folderIds),
                where.or(where.lt("lastUpdate", completeUpdateLimit),
                        where.isNull("lastUpdate")));

        // The count of updated rows that update() returns is discarded.
        updateBuilder.update();
    }

    public Folder queryByNameAndParentId(String folderName, String parentFolderId) throws SQLException {
        return queryBuilder().where()
                .eq("name", folderName)
                .and()
                .eq("parentFolder_id", parentFolderId)
                .queryForFirst();
    }
}
