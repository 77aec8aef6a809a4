package ch.post.it.epof.android.client.process.synchronisation;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.domain.model.WebServiceRequest;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.persistence.dao.FolderDAO;
import ch.post.it.epof.android.client.rest.dto.FolderResponseDto;
import ch.post.it.epof.android.client.rest.dto.FoldersResponseDto;
import ch.post.it.epof.android.client.rest.helper.DateToIfModifiedSince;
import ch.post.it.epof.android.client.tasks.result.SyncFoldersCompleted;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FolderSynchronizer2
    extends BaseSynchronizer2
{

    /**
     * This method will perform the synchronization of folder structure for the given user. It will get folder structure
     * from web server and map the data to local database.
     *
     * @param pUser
     *            - user to be synchronized
     * @throws IOException
     *             - network exception on synchronization process
     * @throws BusinessException
     *             - business exception on synchronization process
     * @throws SQLException
     *             - database exception on synchronization process
     */
    public void synchronizeFolders(User pUser)
        throws IOException, BusinessException, SQLException
    {

        // The stored trace of the last "folderStructure" request gives the If-Modified-Since date.
        // With no trace, null is passed.
        WebServiceRequest ws = readWebServiceRequest("folderStructure", pUser);
        DateToIfModifiedSince ifModifiedSince = (ws != null) ? new DateToIfModifiedSince(ws.getLastmod()) : null;

        // Get folders from web service
        FoldersResponseDto dto = mSynchronizationRestService.getFolders(ifModifiedSince);

        // A null response ends the sync before any write, so local folders and the stored trace
        // stay as they were.
        if (dto == null)
        {
            return;
        }

        // Get folder dao
        FolderDAO folderDao = getDatabaseHelper().getFolderDao();

        // Create a temporary list for keeping local folder IDs
        List<String> folderIdListTemp = new ArrayList<String>();

        // Get all folders from database, and add them into local folder ID list
        List<Folder> allFolders = folderDao.queryForAll();

        // Starts with every local ID. IDs present in the response are removed below, which leaves
        // only the ones to delete.
        for (Folder folder : allFolders)
        {
            folderIdListTemp.add(folder.getId());
        }

        // Go through folders from sync
        for (FolderResponseDto folderDto : dto.getFolders())
        {
            // Create or update folder in database
            createOrUpdateFolder(folderDto, pUser, folderDao);

            // Remove folder from local folder ID list
            folderIdListTemp.remove(folderDto.getId());
        }

        // Delete all local folders which are no longer exists in sync data (e.g. deleted)
        for (String lFolderId : folderIdListTemp)
        {
            // Example: local {A, B, C} and response {A, C} delete B. Placeholder parents created
            // during the loop are not in this list, so this run never deletes them.
            folderDao.deleteById(lFolderId);
        }

        // The trace is stored only after all writes, so an earlier exception keeps the previous
        // If-Modified-Since date for the next run.
        traceWebServiceRequest("folderStructure", pUser, dto.getEtag(), dto.getLastUpdateOfFolders());

        // Post generated evenet
        EpofApplication.getEventBus().post(new SyncFoldersCompleted());
    }

    /**
     * This method will do the mapping for synchronization process. It will create or update the folder based on sync
     * data.
     *
     * @param pFolderDto
     *            - sync folder data
     * @param pUser
     *            - related user
     * @param pFolderDao
     *            - folder dao
     * @throws SQLException
     *             - database exception on synchronization process
     */
    private void createOrUpdateFolder(FolderResponseDto pFolderDto, User pUser, FolderDAO pFolderDao)
        throws SQLException
    {

        // An existing row is reused, so fields not set below keep their stored values.
        Folder localFolder = pFolderDao.queryForId(pFolderDto.getId());

        if (localFolder == null)
        {
            localFolder = new Folder();
            localFolder.setId(pFolderDto.getId());
        }

        if (pFolderDto.getParentFolderId() != null)
        {
            Folder parentFolder = pFolderDao.queryForId(pFolderDto.getParentFolderId());

            // A parent that is not stored yet gets a placeholder holding only its ID, so the
            // reference resolves. Its other fields are filled only if the parent's own entry is
            // processed.
            if (parentFolder == null)
            {
                parentFolder = new Folder();

                parentFolder.setId(pFolderDto.getParentFolderId());
                pFolderDao.create(parentFolder);

                // Re-read after create so the stored row is the one referenced.
                parentFolder = pFolderDao.queryForId(pFolderDto.getParentFolderId());
            }

            localFolder.setParentFolder(parentFolder);
        }

        localFolder.setUser(pUser);
        localFolder.setName(pFolderDto.getName());
        localFolder.setType(pFolderDto.getFolderType());
        localFolder.setDocCount(pFolderDto.getDocumentCount());
        localFolder.setDocUnread(pFolderDto.getUnreadDocuments());
        // Size is always reset to 0, whatever was stored before.
        localFolder.setSize(0);

        pFolderDao.createOrUpdate(localFolder);

    }
}
