package ch.post.it.epof.android.client.process.synchronisation;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.persistence.dao.DatabaseHelper;
import ch.post.it.epof.android.client.rest.dto.spb.GridResponseOfSwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.synchronization.SynchronizationRestService;
import ch.post.it.epof.android.client.rest.system.SystemRestService;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.tasks.synchronization.DocumentsBaseSyncTask;
import ch.post.it.epof.android.client.tasks.synchronization.DocumentsSyncTaskResult;
import ch.post.it.epof.android.client.tasks.synchronization.UserDataSyncTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central synchronizer to keep client and server data in sync.
 *
 */
public class Synchronizer2
    extends BaseSynchronizer2
{

    /** Default Logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(Synchronizer2.class);

    /** This is to synchronise user data properly */
    private final ReentrantLock mUserDataSynchronisationLock = new ReentrantLock();

    /** This is to synchronise all documents properly */
    private final ReentrantLock mAllDocumentsSynchronisationLock = new ReentrantLock();

    /**
     * User Info Syncronizer
     */
    protected UserInfoSynchronizer2 mUserInfoSynchronizer;

    /**
     * Folder structure service.
     */
    FolderSynchronizer2 mFolderSynchronizer;

    /**
     * Tag Service
     */
    TagSynchronizer2 mTagSynchronizer;

    /**
     * DocumentHandler Service
     */
    DocumentSynchronizer2 mDocumentSynchronizer;

    /**
     * System Parameters Service.
     */
    SystemParametersSynchronizer2 mSystemParameterSynchronizer;

    /**
     * SpbShipping Service.
     */
    SpbShippingOrdersSynchronizer2 mSpbShippingOrdersSynchronizer;

    /**
     * Application context.
     */
    Context mRootContext;

    /**
     * This method will perform synchronization of user data including user info, system parameters, purge of removed
     * documents, folder structure and tags. If the progressListener is not null, it is notified of the progress of
     * this synchronization.
     *
     * @param progressListener
     *            the progress listener to notify on synchronization
     * @throws EpofException
     *             other exception thrown during Synchronisation
     */
    public void synchronizeUserData(BaseTask progressListener)
        throws EpofException
    {
        // Take the lock only if no other thread holds it
        if (mUserDataSynchronisationLock.tryLock())
        {
            // tryLock never waits: a second caller returns at once. The outer finally releases the
            // lock on every path, including exceptions thrown by listeners.
            try
            {
                EpofLog.i(LOGGER, "Sync:user data synchronisation started");
                if (progressListener != null)
                {
                    progressListener.publishEvent(new UserDataSyncTaskResult(
                        UserDataSyncTaskResult.UserDataSyncProgressState.UserDataSyncStart));
                }

                // the transaction ends on the helper it began on, also when a PIN reset released it meanwhile
                DatabaseHelper databaseHelper = getDatabaseHelper();
                try
                {
                    try
                    {
                        // All five steps share one database transaction, which commits only if
                        // every step returns. User info runs first because the later steps need
                        // the returned user.
                        databaseHelper.beginTransaction();

                        // User Info sync.
                        User user = mUserInfoSynchronizer.synchronizeUserInfo();
                        if (progressListener != null)
                        {
                            progressListener.publishEvent(new UserDataSyncTaskResult(
                                UserDataSyncTaskResult.UserDataSyncProgressState.UserInfoDone));
                        }

                        // System parameters
                        mSystemParameterSynchronizer.synchronizeSystemParameters();
                        if (progressListener != null)
                        {
                            progressListener.publishEvent(new UserDataSyncTaskResult(
                                UserDataSyncTaskResult.UserDataSyncProgressState.SystemParametersDone));
                        }

                        // Purge remove documents if necessary
                        mDocumentSynchronizer.purgeOfRemovedDocuments(user);
                        if (progressListener != null)
                        {
                            progressListener.publishEvent(new UserDataSyncTaskResult(
                                UserDataSyncTaskResult.UserDataSyncProgressState.PurgeOfRemovedDocumentsDone));
                        }

                        // Synchronize folder structure.
                        mFolderSynchronizer.synchronizeFolders(user);
                        if (progressListener != null)
                        {
                            progressListener.publishEvent(new UserDataSyncTaskResult(
                                UserDataSyncTaskResult.UserDataSyncProgressState.SynchronizeFoldesDone));
                        }

                        // Tag sync.
                        mTagSynchronizer.synchronizeTags(user);
                        if (progressListener != null)
                        {
                            progressListener.publishEvent(new UserDataSyncTaskResult(
                                UserDataSyncTaskResult.UserDataSyncProgressState.SynchronizeTagsDone));
                        }
                        // The transaction is marked successful only after the tags step. Any
                        // earlier exception skips this line, and endTransaction then rolls back.
                        databaseHelper.setTransactionSuccessful();
                    }
                    catch (Exception ex)
                    {
                        EpofLog.e(LOGGER, "Sync:user data synchronisation aborted:", ex);
                        // Every exception, runtime ones included, reaches the caller wrapped in
                        // EpofException.
                        throw new EpofException("Sync:user data synchronisation aborted", ex);
                    }
                    finally
                    {
                        // Runs whether or not the transaction was marked successful.
                        databaseHelper.endTransaction();
                    }
                }
                finally
                {
                    // The end event is published on success and failure alike, so every start
                    // event gets a matching end.
                    EpofLog.i(LOGGER, "Sync:user data synchronisation ended");
                    if (progressListener != null)
                    {
                        progressListener.publishEvent(new UserDataSyncTaskResult(
                            UserDataSyncTaskResult.UserDataSyncProgressState.UserDataSyncEnd));
                    }
                }
            }
            finally
            {
                mUserDataSynchronisationLock.unlock();
            }
        }
        else
        {
            // A skipped run publishes no events at all.
            EpofLog.i(LOGGER, "Sync:user data synchronisation skipped because already in execution");
        }
    }

    /**
     * Synchronize all documents.
     *
     * @param progressListener
     *            listener which gets notified on synchronization progress.
     */
    public void synchronizeAllDocuments(DocumentsBaseSyncTask progressListener)
    {
        EpofLog.i(LOGGER, " --> synchronizeAllDocuments( " + progressListener);

        // Take the lock only if no other thread holds it
        if (mAllDocumentsSynchronisationLock.tryLock())
        {

            try
            {
                // Hold count is normally 1. It is higher only if the same thread re-enters.
                EpofLog.i(LOGGER,
                    "Sync:documents synchronisation started: hold = " + mAllDocumentsSynchronisationLock.getHoldCount());

                try
                {
                    // Process document sync
                    mDocumentSynchronizer.synchronizeAllDocuments(progressListener);

                    // Shipping orders are only synchronized for a verified letter address
                    if (EpofSharedPreferences.isLetterVerifiedAddress().getFields())
                    {
                        // Any exception from shipping orders is caught inside
                        // synchronizeSpbShippingOrders, so it never stops the completion event
                        // below.
                        synchronizeSpbShippingOrders();
                    }

                    // Reached only when the document sync returned normally. progressListener is
                    // called directly here, so it must be non-null.
                    progressListener.publishDocumentsSyncProgress(new DocumentsSyncTaskResult(null, true));
                }
                catch (Exception exception)
                {
                    // The exception is logged and not rethrown. Callers get no completion event
                    // and no exception.
                    EpofLog.e(LOGGER, "Exception during synchronisation: interrupted", exception);
                }

                EpofLog.i(LOGGER, "Sync:documents synchronisation ended");
            }
            finally
            {
                mAllDocumentsSynchronisationLock.unlock();
            }

        }
        else
        {
            EpofLog.i(LOGGER, "Sync:all documents synchronisation skipped because already in execution");
        }

    }

    /**
     * Method will perform the synchronization for the folders of the given documents.
     *
     * @param progressListener
     *            - the synchronization progress listener. Null will not receive any notification
     * @param documentList
     *            - documents to synchronize
     */
    public void synchronizeDocuments(DocumentsBaseSyncTask progressListener, List<Document> documentList)
    {
        EpofLog.i(LOGGER, "Sync:documents synchronisation started");

        // One entry per document. Documents in the same folder add that folder several times.
        List<Folder> folderList = new ArrayList<Folder>(documentList.size());
        for (Document document : documentList)
        {
            folderList.add(document.getFolder());
        }

        synchronizeDocumentsInFolders(progressListener, folderList);
    }

    /**
     * Method will perform the synchronization for the documents in the given folders.
     *
     * @param progressListener
     *            - the synchronization progress listener. Null will not receive any notification
     * @param folders
     *            - folders whose documents to synchronize
     */
    public void synchronizeDocumentsInFolders(DocumentsBaseSyncTask progressListener, List<Folder> folders)
    {
        EpofLog.i(LOGGER, "Sync:folders synchronisation started");

        try
        {
            // This path takes no lock, so it can run at the same time as synchronizeAllDocuments.
            mDocumentSynchronizer.synchronizeDocuments(progressListener, folders.toArray(new Folder[0]));
        }
        catch (Exception exception)
        {
            EpofLog.e(LOGGER, "Exception during synchronisation: interrupted", exception);
        }

        EpofLog.i(LOGGER, "Sync:folders synchronisation ended");
    }

    /**
     *
     * Method will perform Sync. of SPB Shipping Orders.
     *
     * @return GridResponseOfSwissPostBoxShippingOrderDto with Swiss Post Box Shipping Orders.
     */
    public GridResponseOfSwissPostBoxShippingOrderDto synchronizeSpbShippingOrders()
    {
        EpofLog.i(LOGGER, "Sync:shipping orders synchronisation started");

        // Returned as null after an exception, or when no active SPB account led to a request.
        GridResponseOfSwissPostBoxShippingOrderDto dto = null;

        try
        {
            dto = mSpbShippingOrdersSynchronizer.synchronizeShippingOrders();
        }
        catch (Exception exception)
        {
            EpofLog.e(LOGGER, "Exception during shipping orders synchronisation: interrupted", exception);
        }
        finally
        {
            EpofLog.i(LOGGER, "Sync:shipping orders synchronisation ended");
        }

        return dto;
    }

    /**
     * This method will perform synchronization for purging of removed documents.
     *
     * @throws EpofException
     *             other exception thrown during Synchronization
     */
    public void purgeOfRemovedDocuments()
        throws EpofException
    {
        // With no current user, nothing is purged and nothing is thrown.
        User lCurrentUser = EpofApplication.getCurrentUser();

        if (lCurrentUser != null)
        {
            try
            {
                mDocumentSynchronizer.purgeOfRemovedDocuments(lCurrentUser);
            }
            catch (Exception exception)
            {
                EpofLog.e(LOGGER, "Exception during purge of removed documents: interrupted", exception);
                // Unlike the document syncs, a purge failure is rethrown to the caller.
                throw new EpofException("Sync:purge of removed documents aborted", exception);
            }
        }
    }

    /**
     * Returns <code>true</code> if synchronisation for user data (e.g. user data, tags and folder) is still in
     * execution, <code>false</code> otherwise.
     *
     * @return run state
     */
    public boolean isUserDataSynchronizationInExecution()
    {
        // isLocked is true while any thread holds the lock, not only the calling one.
        return mUserDataSynchronisationLock.isLocked();
    }

    /**
     * Returns <code>true</code> if synchronisation for all documents is still in execution, <code>false</code>
     * otherwise.
     *
     * @return run state
     */
    public boolean isAllDocumentsSynchronizationInExecution()
    {
        return mAllDocumentsSynchronisationLock.isLocked();
    }

    /**
     * Sets the synchronization rest services.
     *
     * @param pSynchronizationRestService
     *            the SynchronizationRestService to set
     * @param pSystemRestService
     *            the SystemRestService to set
     */
    public void setSynchronizationRestService(SynchronizationRestService pSynchronizationRestService,
        SystemRestService pSystemRestService)
    {
        // Each child synchronizer holds its own reference, so the new service has to be passed to
        // each one.
        super.setSynchronizationRestService(pSynchronizationRestService);
        mUserInfoSynchronizer.setSynchronizationRestService(pSynchronizationRestService);
        mFolderSynchronizer.setSynchronizationRestService(pSynchronizationRestService);
        mTagSynchronizer.setSynchronizationRestService(pSynchronizationRestService);
        mDocumentSynchronizer.setSynchronizationRestService(pSynchronizationRestService);
        mSystemParameterSynchronizer.setSystemRestService4Test(pSystemRestService);
    }

}
