/*
 * Builds navigation items for the system folders from the local database: root, inbox and recycle
 * bin as one sorted list, and the drafts and sent folders separately. Each item carries the folder
 * id, type, DocumentType.All, the unread count and a fixed number per type. All methods are static
 * and reach the folder DAO through BaseManager_ for the application context.
 */
package ch.post.it.epof.android.client.process.providers.services;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.persistence.dao.FolderDAO;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.ui.folderlist.SystemFolderItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemFolderManager extends BaseManager {

    /**
     * The query asks only for the three types the switch handles, so each returned folder yields
     * one item; no rows give an empty list.
     */
    public static ArrayList<SystemFolderItem> getSystemFoldersForNavigation() throws SQLException {
        ArrayList<SystemFolderItem> systemFolderItems = new ArrayList <SystemFolderItem>();
        List<Folder> systemFolders = getFolderDAO().queryForAllWithType(
                FolderType.USER_ROOT,
                FolderType.INBOX,
                FolderType.RECYCLE_BIN
                );

        for (Folder folder : systemFolders) {
            switch (folder.getType()) {
                case USER_ROOT:
                    systemFolderItems.add(new SystemFolderItem(folder.getId(), FolderType.USER_ROOT, DocumentType.All, folder.getDocUnread(), 1));
                    break;
                case INBOX:
                    systemFolderItems.add(new SystemFolderItem(folder.getId(), FolderType.INBOX, DocumentType.All, folder.getDocUnread(), 9));
                    break;
                case RECYCLE_BIN:
                    systemFolderItems.add(new SystemFolderItem(folder.getId(), FolderType.RECYCLE_BIN, DocumentType.All, folder.getDocUnread(), 12));
                    break;
            }
        }

        // Sorting uses SystemFolderItem's natural ordering, so the query's row order does not
        // matter.
        Collections.sort(systemFolderItems);

        return systemFolderItems;
    }

    /**
     * Returns null when no drafts folder is stored, so callers must check.
     */
    public static SystemFolderItem getSystemDraftFolder() throws SQLException {
        SystemFolderItem result = null;

        Folder folder = getFolderDAO().queryWithType(FolderType.DRAFTS);
        if (folder != null) {
            result = new SystemFolderItem(folder.getId(), folder.getType(), DocumentType.All, folder.getDocUnread(), 1);
        }

        return result;
    }

    /**
     * Like the drafts lookup: returns null when no sent folder exists.
     */
    public static SystemFolderItem getSystemSentFolder() throws SQLException {
        SystemFolderItem result = null;

        Folder folder = getFolderDAO().queryWithType(FolderType.SENT);
        if (folder != null) {
            result = new SystemFolderItem(folder.getId(), folder.getType(), DocumentType.All, folder.getDocUnread(), 1);
        }

        return result;
    }



    /**
     * A SQLException here propagates out of every public method.
     */
    private static FolderDAO getFolderDAO() throws SQLException {
        return BaseManager_.getInstance_(EpofApplication.getAppContext()).getDatabaseHelper().getFolderDao();
    }

}
