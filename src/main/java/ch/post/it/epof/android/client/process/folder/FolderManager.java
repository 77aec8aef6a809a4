/*
 * Reads folders from the local database and sends folder add, rename and remove requests to the
 * REST service. Each change carries the current folder-structure etag from the web request
 * manager. On success, the folder structure the server returns is written locally for the current
 * user. Read methods wrap SQL and not-found failures in EpofException, so callers only handle that
 * type. Sub-folder and document counts are added up by walking child folders recursively, linked
 * through the parent id column.
 */
package ch.post.it.epof.android.client.process.folder;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.business.ItemNotFoundException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.persistence.dao.FolderDAO;
import ch.post.it.epof.android.client.process.archive.FolderStructureUpdater;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService;
import ch.post.it.epof.android.client.process.providers.services.WebRequestManager;
import ch.post.it.epof.android.client.process.synchronisation.FolderSynchronizer2;
import ch.post.it.epof.android.client.rest.dto.AddFolderRequestDto;
import ch.post.it.epof.android.client.rest.dto.FoldersResponseOldDto;
import ch.post.it.epof.android.client.rest.dto.RemoveFoldersRequestDto;
import ch.post.it.epof.android.client.rest.dto.RenameFolderRequestDto;
import ch.post.it.epof.android.client.rest.folder.FolderRestService;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderManager extends BaseManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(FolderManager.class);
    protected WebRequestManager mWebRequestService;
    protected FolderStructureUpdater mFolderSynchronizer;
    protected SynchronizationService synchronizationService;
    protected FolderSynchronizer2 folderSynchronizer2;
    protected FolderRestService mFolderRestService;
    private Map<String, String> mLocalizedNamesForMyScansFolder = new HashMap<>();


    public List<Folder> getFolders() throws EpofException {
        try {
            return getFolderDAO().getFolders();

        } catch (SQLException e) {
            throw new EpofException(e);
        }
    }

    /**
     * Returns only folders of type USER_ROOT or USER_FOLDER, wrapped in a GetFoldersResult.
     */
    public GetFoldersResult getUserFolders() throws EpofException {

        try {
            List<Folder> folders = getFolderDAO().queryForAllWithType(FolderType.USER_ROOT, FolderType.USER_FOLDER);
            GetFoldersResult getFoldersResult = new GetFoldersResult(folders);
            return getFoldersResult;

        } catch (SQLException e) {
            throw new EpofException(e);
        }
    }


    /**
     * A missing id becomes ItemNotFoundException, which is caught at once and wrapped, so callers
     * see EpofException for both a missing folder and a database error.
     */
    public Folder getFolder(String folderId) throws EpofException {
        try {
            Folder folder = getFolderDAO().queryForId(folderId);
            if (folder == null) {
                throw new ItemNotFoundException();
            }
            return folder;
        } catch (SQLException | ItemNotFoundException e) {
            throw new EpofException(e);
        }
    }

    /**
     * If several folders share the type, the first one returned by the query is used; an empty
     * result becomes EpofException.
     */
    public Folder getFolderByType(FolderType folderType) throws EpofException {
        try {
            List<Folder> myScansFolders = getFolderDAO().queryForAllWithType(folderType);
            Folder myScansFolder;
            if (myScansFolders.size() >= 1)
                myScansFolder = myScansFolders.get(0);
            else
                myScansFolder = null;
            if (myScansFolder == null) {
                throw new ItemNotFoundException();
            }
            return myScansFolder;
        } catch (SQLException | ItemNotFoundException e) {
            throw new EpofException(e);
        }
    }


    /**
     * Counting starts at one folder plus the given folder's own documents. A database error is
     * logged, not thrown, so the counts gathered up to that point are returned.
     */
    public FolderContentInfo getFolderContentInfo(Folder folder) {
        FolderContentInfo folderContentInfo = new FolderContentInfo(1, folder.getDocCount());
        try {
            collectFolderInfo(folder, folderContentInfo);
        } catch (EpofException e) {
            EpofLog.e(LOGGER, "cannot get folder content info", e);
        }
        return folderContentInfo;
    }


    /**
     * Depth-first walk over the children. Each child adds one folder and its document count, then
     * recurses. For example, a root with 3 documents, children with 2 and 4, and one grandchild
     * with 1 gives 4 folders and 10 documents.
     */
    private void collectFolderInfo(Folder folder, FolderContentInfo folderContentInfo) throws EpofException {
        try {


            // Children are found through the parentFolder_id column, compared with the id of the
            // current folder.
            final List<Folder> folders = getFolderDAO().queryBuilder().where().eq("parentFolder_id", folder.getId()).query();
            for (Folder f : folders) {
                folderContentInfo.addFolderCount(1);
                folderContentInfo.addDocumentCount(f.getDocCount());
                collectFolderInfo(f, folderContentInfo);

            }
        } catch (SQLException e) {
            throw new EpofException(e);
        }
    }

    public void removeFolders(List<Folder> folderList) throws TechnicalException, EpofException, BusinessException {
        RemoveFoldersRequestDto removeFolderRequestDto = RemoveFoldersRequestDto.create(mWebRequestService.getFolderStructureEtag(), folderList);
        FoldersResponseOldDto foldersResponseOldDto = mFolderRestService.removeFolder(removeFolderRequestDto);
        // A failure is reported only when a response status and its error code are both present.
        // Its message becomes the BusinessException, and the local structure is left unchanged.
        if (foldersResponseOldDto.getResponseStatus()!=null && foldersResponseOldDto.getResponseStatus().getErrorCode() != null) {
            try {
                throw new BusinessException(foldersResponseOldDto.getResponseStatus().getMessage());
            } catch (BusinessException e) {
                e.printStackTrace();
                throw e;
            }
        }  else {
            // On success, the whole folder structure returned by the server is applied locally for
            // the current user.
            mFolderSynchronizer.updateFolderStructure(EpofApplication.getCurrentUser(), foldersResponseOldDto.getFolderStructure());
        }
    }

    /**
     * Sends a one-element list with the folder to rename and the current structure etag, then
     * follows the same error-or-update rule as removeFolders.
     */
    public void renameFolder(Folder folder) throws TechnicalException, EpofException, BusinessException {
        String folderStructureEtag = mWebRequestService.getFolderStructureEtag();
        List<Folder> folderList = new ArrayList<>();
        folderList.add(folder);
        RenameFolderRequestDto renameFolderRequestDto = RenameFolderRequestDto.create(folderStructureEtag, folderList);
        FoldersResponseOldDto foldersResponseOldDto = mFolderRestService.renameFolder(renameFolderRequestDto);
        if (foldersResponseOldDto.getResponseStatus()!=null && foldersResponseOldDto.getResponseStatus().getErrorCode() != null) {
            throw new BusinessException(foldersResponseOldDto.getResponseStatus().getMessage());

        } else {
            mFolderSynchronizer.updateFolderStructure(EpofApplication.getCurrentUser(), foldersResponseOldDto.getFolderStructure());
        }

    }

    /**
     * Same flow as renameFolder, but it calls the add endpoint with the new folder.
     */
    public void addFolder(Folder folder) throws TechnicalException, EpofException, BusinessException {
        String folderStructureEtag = mWebRequestService.getFolderStructureEtag();
        List<Folder> folderList = new ArrayList<>();
        folderList.add(folder);
        AddFolderRequestDto addFolderRequestDto = AddFolderRequestDto.create(folderStructureEtag, folderList);
        FoldersResponseOldDto foldersResponseOldDto = mFolderRestService.addFolder(addFolderRequestDto);
        if (foldersResponseOldDto.getResponseStatus()!=null && foldersResponseOldDto.getResponseStatus().getErrorCode() != null) {
            throw new BusinessException(foldersResponseOldDto.getResponseStatus().getMessage());

        } else {
            mFolderSynchronizer.updateFolderStructure(EpofApplication.getCurrentUser(), foldersResponseOldDto.getFolderStructure());
        }
    }

    /**
     * ****************************************
     * Utilities
     * *****************************************
     */
    private FolderDAO getFolderDAO() throws SQLException {
        return getDatabaseHelper().getFolderDao();
    }




    /**
     * Holds the list exactly as passed in, with no copy.
     */
    public static class GetFoldersResult {
        private List<Folder> mFolders;

        public GetFoldersResult(List<Folder> folders) {
            mFolders = folders;

        }

        public List<Folder> getFolders() {
            return mFolders;
        }
    }

    /**
     * Non-static inner class holding running counts that the recursive walk adds to. Each add
     * method increases a total by the given amount.
     */
    public class FolderContentInfo {

        private int mNumberOfSubFolders;
        private int mNumberOfDocuments;

        public FolderContentInfo(int numberOfSubFolders, int numberOfDocuments) {
            mNumberOfSubFolders = numberOfSubFolders;
            mNumberOfDocuments = numberOfDocuments;
        }

        public int getNumberOfDocuments() {
            return mNumberOfDocuments;
        }

        public int getNumberOfSubFolders() {
            return mNumberOfSubFolders;
        }

        public void addFolderCount(int count) {
            mNumberOfSubFolders += count;

        }


        public void addDocumentCount(int count) {
            mNumberOfDocuments += count;

        }
    }
}
