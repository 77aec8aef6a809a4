/*
 * Entry point for synchronization. User data, single documents and folders are synchronized on the
 * caller's thread through Synchronizer2, while whole-document and per-folder downloads run as
 * AsyncTasks on the shared thread pool. Started tasks are tracked in mDocumentSyncTasks, which is
 * pruned of FINISHED entries before most uses and drives both isSyncronizationRunning and
 * stopAllSynchronizations. That list is a plain ArrayList, and only the stop sequence takes a
 * lock. The collaborator fields are filled by a subclass before use.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;
import android.os.AsyncTask;

import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.folder.FolderManager;
import ch.post.it.epof.android.client.process.synchronisation.Synchronizer2;
import ch.post.it.epof.android.client.rest.dto.spb.GridResponseOfSwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.tasks.synchronization.AllDocumentsDownloadTask;
import ch.post.it.epof.android.client.tasks.synchronization.AllDocumentsDownloadTask_;
import ch.post.it.epof.android.client.tasks.synchronization.DocumentsBaseSyncTask;
import ch.post.it.epof.android.client.tasks.synchronization.FoldersDocumentsDownloadTask;
import ch.post.it.epof.android.client.tasks.synchronization.FoldersDocumentsDownloadTask_;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//This class is NOT THREAD Safety

public class SynchronizationService {

    /**
     * Caps the one-second waits in stopAllSynchronizations, so a graceful stop waits about 20
     * seconds before it forces cancellation.
     */
    private static final int MAX_SYNC_STOP_ITERATIONS = 20;

    private static final String TAG = "SynchronizationService";

    private static final Logger LOGGER = LoggerFactory.getLogger(SynchronizationService.class);

    protected Synchronizer2 mSynchronizer;

    protected FolderManager mFolderManager;

    protected DocumentManager mDocumentManager;

    protected Context mRootContext;

    /**
     * Tasks started here stay in the list until AsyncTask reports FINISHED, so both pending and
     * running tasks are tracked.
     */
    private final ArrayList<DocumentsBaseSyncTask> mDocumentSyncTasks = new ArrayList<DocumentsBaseSyncTask>();

    /**
     * Lets one caller run the stop sequence; a concurrent caller's tryLock fails and it returns at
     * once without waiting.
     */
    private final ReentrantLock mStopAllSynchronizationsLock = new ReentrantLock();


    /**
     * User data is synchronized first on this thread; an EpofException from that step propagates
     * and the background document download is never started.
     */
    public void completeSynchronization(BaseTask callerTask) throws EpofException {
        syncUserDataSynchronization(callerTask);
        asyncAllDocumentsSynchronization();
    }

    public void syncUserDataSynchronization(BaseTask callerTask) throws EpofException {
        // A user data sync already in progress is skipped, not queued.
        if (!mSynchronizer.isUserDataSynchronizationInExecution()) {
            mSynchronizer.synchronizeUserData(callerTask);
        } else {
            EpofLog.i(LOGGER,"Sync:user data synchronisation skipped beceause already in execution");
        }
    }

    public void asyncAllDocumentsSynchronization() {
        // Pruning before each add keeps the list from filling up with finished tasks.
        removeFinishedTasks();

        if (!mSynchronizer.isAllDocumentsSynchronizationInExecution()) {
            AllDocumentsDownloadTask t = AllDocumentsDownloadTask_.getInstance_(mRootContext);
            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // waiting on the default serial executor.
            t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            mDocumentSyncTasks.add(t);
        } else {
            EpofLog.i(LOGGER,"Sync:all documents synchronisation skipped beceause already in execution");
        }
    }

    /**
     * There is no in-progress check here, so repeated calls start parallel downloads for the same
     * folders.
     */
    public void asyncDocumentsSynchronizationForFolders(Folder... folder) {
        removeFinishedTasks();

        FoldersDocumentsDownloadTask t = FoldersDocumentsDownloadTask_.getInstance_(mRootContext);
        t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folder);
        mDocumentSyncTasks.add(t);
    }

    /**
     * Each document is appended to allDocuments and synchronizeDocuments runs inside the loop with
     * the growing list, so ids [a, b, c] cause three calls with [a], [a, b] and [a, b, c]. An id
     * whose lookup throws is logged and skipped, and later ids still run.
     */
    public void syncDocumentsByIdSynchronizationFor(List<String> documentIds) {
        List<Document> allDocuments = new ArrayList<>();
        for (String documentId : documentIds) {
            try {
                Document currentDoc = mDocumentManager.getDocument(documentId);
                allDocuments.add(currentDoc);
                mSynchronizer.synchronizeDocuments(null, allDocuments);
            } catch (EpofException e) {
                EpofLog.e(LOGGER,"error while synchronizing documents by id");
            }
        }
    }

    public void syncDocumentsSynchronizationFor(List<Document> documents) {
        mSynchronizer.synchronizeDocuments(null, documents);
    }

    public void syncDocumentSynchronizationFor(Document document) {
        syncDocumentsSynchronizationFor(Collections.singletonList(document));
    }

    public void syncDocumentsSynchronizationForFolders(List<Folder> folders) {
        mSynchronizer.synchronizeDocumentsInFolders(null, folders);
    }

    /**
     * An unknown folder id returns silently, and lookup failures are logged instead of thrown.
     */
    public void syncDocumentsSynchronizationForFolder(String folderId) {
        try {
            final Folder folder = mFolderManager.getFolder(folderId);
            if (folder == null)
                return;

            ArrayList<Folder> folders = new ArrayList<Folder>();
            folders.add(folder);
            syncDocumentsSynchronizationForFolders(folders);

        } catch (EpofException e) {
            EpofLog.e(LOGGER,e.getMessage());
        }
    }

    /**
     * Ids with no folder are dropped, but an EpofException on any lookup aborts the call, so no
     * folder is synchronized. An empty collection still calls the synchronizer with an empty list.
     */
    public void syncDocumentsSynchronizationForFolders(Collection<String> folderIds) {
        try{
            ArrayList<Folder> folders = new ArrayList<Folder>();

            for (String id : folderIds) {
                Folder folder = mFolderManager.getFolder(id);
                if (folder != null) {
                    folders.add(folder);
                }
            }
            syncDocumentsSynchronizationForFolders(folders);

        } catch (EpofException e) {
            EpofLog.e(LOGGER,"sync for documents in folders passed as string ids failed", e);
        }
    }

    public GridResponseOfSwissPostBoxShippingOrderDto syncShippingOrdersSynchronization() {
        return mSynchronizer.synchronizeSpbShippingOrders();
    }

    public void stopAllSynchronizations() {
        // WAIT FOR THREAD TO COMPLETE THEIR JOB
        final boolean locked = mStopAllSynchronizationsLock.tryLock();
        if (locked) {
            try {
                EpofLog.i(LOGGER,"Sync: stop of all synchronizations started. sync-running: " + this.isSyncronizationRunning());

                removeFinishedTasks();
                for (DocumentsBaseSyncTask task : mDocumentSyncTasks) {
                    // cancel(false) only marks the tasks cancelled; running work continues until
                    // it ends, which is why the loop below polls.
                    task.cancel(false);
                }
                int waitTime = 0;
                // Trace: if tasks stop after three seconds, the loop exits with waitTime 3 and no
                // force. If they never stop, it breaks after 20 sleeps with waitTime 21. If they
                // stop just after the twentieth sleep, waitTime is 20 and the force branch below
                // still runs.
                while (this.isSyncronizationRunning()) {
                    if (waitTime++ >= MAX_SYNC_STOP_ITERATIONS) {
                        break;
                    }
                    try {
                        EpofLog.i(LOGGER,"Sync: waiting stop of all synchronizations ...");
                        // An interrupt only cuts this one wait short; the loop continues.
                        Thread.sleep(1000);
                    } catch (final InterruptedException ignored) {}
                }
                if (waitTime >= MAX_SYNC_STOP_ITERATIONS) {
                    EpofLog.i(LOGGER,"Sync: reached max time to stop graceful synchronizations");
                    // NOT STOP GRACE WAY...

                    EpofLog.i(LOGGER,"Sync not stop in time... force stop!");
                    for (DocumentsBaseSyncTask task : mDocumentSyncTasks) {
                        // cancel(true) also interrupts the thread of any task that is still
                        // running.
                        task.cancel(true);
                    }
                }

                removeFinishedTasks();
                EpofLog.i(LOGGER,"Sync: stop of all synchronizations ended");

            } finally {
                mStopAllSynchronizationsLock.unlock();
            }
        }
    }

    /**
     * Only RUNNING counts; a task that is started but still PENDING does not make this true.
     * Finished tasks are pruned as a side effect.
     */
    public boolean isSyncronizationRunning() {
        removeFinishedTasks();
        boolean syncRunning = false;
        for (DocumentsBaseSyncTask task : mDocumentSyncTasks) {
            if (task.getStatus() == AsyncTask.Status.RUNNING) {
                syncRunning = true;
                break;
            }
        }
        return syncRunning;
    }

    private void removeFinishedTasks() {
        // Removing through the iterator lets the list shrink during the walk without a
        // ConcurrentModificationException.
        for (Iterator<DocumentsBaseSyncTask> it = mDocumentSyncTasks.iterator(); it.hasNext(); ) {
            final DocumentsBaseSyncTask task = it.next();
            if (task.getStatus() == AsyncTask.Status.FINISHED) {
                it.remove();
            }
        }
    }

}
