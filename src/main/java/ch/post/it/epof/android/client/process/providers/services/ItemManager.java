package ch.post.it.epof.android.client.process.providers.services;

import android.text.TextUtils;

import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.Item;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.business.ItemNotFoundException;
import ch.post.it.epof.android.client.persistence.dao.DocumentDAO;
import ch.post.it.epof.android.client.persistence.dao.FolderDAO;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads folders and documents from the local database and wraps SQL errors in EpofException.
 */
@EBean
public class ItemManager extends BaseManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ItemManager.class);

    /**
     * Gives access to the folder DAO of the database.
     *
     * @return FolderDAO, this method is needed to get access to the sql folder DAO methods (interface with databases)
     * @throws SQLException if the DAO cannot be obtained
     */
    public FolderDAO getFolderDao() throws SQLException {
        return getDatabaseHelper().getFolderDao();
    }

    /**
     * Gives access to the document DAO of the database.
     *
     * @return DocumentDAO, this method is needed to get access to the sql document DAO methods (interface with databases)
     * @throws SQLException if the DAO cannot be obtained
     */
    public DocumentDAO getDocumentDao() throws SQLException {
        return getDatabaseHelper().getDocumentDao();
    }

    /**
     * Seeks for items based on the search key
     *
     * @param key the search key -> the user seeked for
     * @return this returns a list of items regarding the seek query
     */
    public List<Item> searchItems(final String key) throws EpofException {
        // Only documents are searched, so folders never appear in the result.
        List<Item> contents;
        try {
            contents = new ArrayList<Item>();
            contents.addAll(getDocumentDao().searchDocuments(key));
            return contents;
        } catch (SQLException e) {
            throw new EpofException(e);
        }
    }

    /**
     * Holds the folder that was listed together with its content: subfolders first, then
     * documents.
     */
    public static class GetItemsResult {
        private Folder mFolder;

        private List<Item> mItems;

        public GetItemsResult(final Folder pFolder, final List<Item> pItems) {
            super();
            mFolder = pFolder;
            mItems = pItems;
        }

        public List<Item> getItems() {
            return mItems;
        }

        public Folder getFolder() {
            return mFolder;
        }
    }

    /**
     * Get all items (Folder and Document) based on the given folderId
     *
     * @param folderId the given folderId, empty for the user root folder
     * @return object within 1. Folder and 2. List of items
     * @throws EpofException on database errors or when the requested folder is missing
     */
    public GetItemsResult getItems(final String folderId) throws EpofException {
        try {
            List<Item> contents = new ArrayList<Item>();
            Folder folder;
            // First step : get the folder
            if (TextUtils.isEmpty(folderId)) {
                folder = getFolderDao().queryWithType(FolderType.USER_ROOT);
                if (folder == null) {
                    EpofLog.e(LOGGER, "Folder (Id: " + folderId + ") not found: ");
                    throw new ItemNotFoundException();
                }
            } else {
                folder = getFolderDao().queryForId(folderId);
                if (folder == null) {
                    EpofLog.e(LOGGER, "Folder (Id: " + folderId + ") not found: ");
                    throw new ItemNotFoundException();
                }
            }
            // Second step : get subfolders
            contents.addAll(getFolderDao().querySubFolders(folder));
            // Third step : get the documents
            List<? extends Item> documents = getDocumentDao().queryForFolder(folder);
            contents.addAll(documents);
            // The count covers documents only and leaves out subfolders.
            EpofLog.i(LOGGER, "Sync:documents loaded for folder " + folder.getName() + ": " + documents.size());

            return new GetItemsResult(folder, contents);
        } catch (SQLException | ItemNotFoundException e) {
            throw new EpofException(e);
        }
    }
}
