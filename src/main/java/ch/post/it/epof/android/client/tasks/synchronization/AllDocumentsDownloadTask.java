/*
 * Tasks that run document and user-data synchronization through injected synchronizers and report
 * outcomes on the application event bus. This one syncs every document: its background step hands
 * itself to the synchronizer, so per-folder progress can flow back through the inherited progress
 * publishing.
 */
package ch.post.it.epof.android.client.tasks.synchronization;

import ch.post.it.epof.android.client.process.synchronisation.Synchronizer2;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronize all documents.
 */
@EBean
public class AllDocumentsDownloadTask extends DocumentsBaseSyncTask<Void> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AllDocumentsDownloadTask.class);

    @Bean
    Synchronizer2 mSynchronizer;

    @Override
    protected Void protectedDoInBackground(Void... params) {

        // The task passes itself in so the synchronizer can report folder results through
        // publishDocumentsSyncProgress while the sync runs.
        mSynchronizer.synchronizeAllDocuments(this);

        EpofLog.i(LOGGER, "Sync:doInBackground terminated");

        return null;
    }

    @Override
    protected void protectedOnPostExecute(Void aVoid) {
        super.protectedOnPostExecute(aVoid);
    }

    @Override
    protected Class<? extends AsyncTaskResult<Void>> getResultType() {
        // The task's result type is Void, so no result class is given.
        return null;
    }
}
