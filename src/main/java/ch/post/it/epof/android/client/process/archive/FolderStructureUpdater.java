/*
 * Mirrors a server folder tree into the local database for one user. updateFolderStructure first
 * removes stored user folders whose id no longer appears under the new user root. It then upserts
 * the inbox, recycle bin, sent, drafts and user root trees through the recursive updateFolder.
 * Finally it stores the tree's etag and last-modified time in the user's "folderStructure" request
 * record. Database and JSON errors are wrapped in EpofException.
 */
package ch.post.it.epof.android.client.process.archive;

import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.domain.model.WebServiceRequest;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.persistence.dao.FolderDAO;
import ch.post.it.epof.android.client.persistence.dao.WebServiceRequestDAO;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.rest.dto.FolderResponseOldDto;
import ch.post.it.epof.android.client.rest.dto.FolderStructureDto;
import ch.post.it.epof.android.client.rest.helper.StringDateSerializer;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class FolderStructureUpdater extends BaseManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(FolderStructureUpdater.class);

    private FolderDAO getFolderDao() throws SQLException {
        return getDatabaseHelper().getFolderDao();
    }

    private WebServiceRequestDAO getWebServiceRequestsDao() throws SQLException {
        return getDatabaseHelper().getWebServiceRequestDao();
    }

    public void updateFolderStructure(User user, FolderStructureDto newRoot) throws EpofException {
        try {
            // The list is read before any upsert, so it holds only user folders stored by earlier
            // runs. For example, with stored A and B and a new user root holding A with child C, B
            // is deleted, A is updated and C is created below A.
            List<Folder> allOldFolder = getFolderDao().queryForAllWithType(FolderType.USER_FOLDER);
            for (Folder folder : allOldFolder) {
                // A folder survives only if its id matches the user root itself or any folder
                // beneath it, at any depth.
                boolean found = findFolderWithId(folder.getId(), newRoot.getUserRoot());
                if (!found) {
                    getFolderDao().delete(folder);
                }
            }

            // we only want to store inbox, bin, sent, drafts and user root folder. We drop all other folders.
            updateFolder(user, newRoot.getInbox(), FolderType.INBOX.getDescription(), FolderType.INBOX, null);
            updateFolder(user, newRoot.getRecycleBin(), FolderType.RECYCLE_BIN.getDescription(), FolderType.RECYCLE_BIN, null);
            updateFolder(user, newRoot.getSent(), FolderType.SENT.getDescription(), FolderType.SENT, null);
            updateFolder(user, newRoot.getDraft(), FolderType.DRAFTS.getDescription(), FolderType.DRAFTS, null);
            updateFolder(user, newRoot.getUserRoot(), FolderType.USER_ROOT.getDescription(), FolderType.USER_ROOT, null);


            // update webservice request for this folder structure
            WebServiceRequest webServiceRequest = getWebServiceRequestsDao().queryForFirstWithUserAndName(user, "folderStructure");
            if (webServiceRequest == null) {
                webServiceRequest = new WebServiceRequest();
                webServiceRequest.setUser(user);
                webServiceRequest.setName("folderStructure");
            }
            webServiceRequest.setEtag(newRoot.getEtag());
            webServiceRequest.setLastmod(StringDateSerializer.stringToDate(newRoot.getLastModified()));
            getWebServiceRequestsDao().createOrUpdate(webServiceRequest);

        } catch (SQLException | JSONException e) {
            throw new EpofException(e);
        }
    }

    /**
     * Upserts one folder by server id, overwriting every stored field, then recurses depth-first
     * into its subfolders. Top-level calls pass a null parent and the type's description as the
     * name. Subfolders take their own name, the USER_FOLDER type and this folder as parent. The
     * parent row is written before its children, so each child refers to a stored folder.
     */
    private void updateFolder(final User user, final FolderResponseOldDto folderResponse, final String description, FolderType type, Folder parent) throws SQLException, JSONException, EpofException {
        Folder folder = getFolderDao().queryForId(folderResponse.getId());
        if (folder == null) {
            folder = new Folder();
            folder.setId(folderResponse.getId());
        }

        folder.setUser(user);
        folder.setParentFolder(parent);
        folder.setName(description);
        folder.setType(type);
        folder.setSize(folderResponse.getSize());
        folder.setDocCount(folderResponse.getDocumentCount());
        folder.setDocUnread(folderResponse.getUnreadDocuments());
        getFolderDao().createOrUpdate(folder);

        List<FolderResponseOldDto> listOfSubfolder = folderResponse.getSubFolders();
        // A null subfolder list ends the recursion for this branch.
        if (listOfSubfolder != null) {
            for (FolderResponseOldDto subfolder : listOfSubfolder) {
                updateFolder(user, subfolder, subfolder.getName(), FolderType.USER_FOLDER, folder);
            }
        }
    }

    /**
     * Depth-first search that stops at the first match and returns false when no folder in the
     * subtree has the given id.
     */
    private static boolean findFolderWithId(String folderIdOfOldStructure, FolderResponseOldDto folderResponse) {
        if (folderIdOfOldStructure.equals(folderResponse.getId())) {
            return true;
        } else {
            List<FolderResponseOldDto> listOfSubFolder = folderResponse.getSubFolders();
            if (listOfSubFolder != null) {
                for (FolderResponseOldDto subFolder : listOfSubFolder) {
                    if (findFolderWithId(folderIdOfOldStructure, subFolder)) {
                        return true;
                    }

                }
            }
            return false;
        }
    }

}
