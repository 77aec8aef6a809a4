/*
 * Syncs only the documents in the folders given as task parameters. The parameters are copied into
 * a list and handed to the synchronizer along with this task, which receives per-folder progress
 * through the inherited base-class path.
 */
package ch.post.it.epof.android.client.tasks.synchronization;

import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.process.synchronisation.Synchronizer2;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronize documents in given folders.
 */
@EBean
public class FoldersDocumentsDownloadTask extends DocumentsBaseSyncTask<Folder> {

    private static final Logger LOGGER =
        LoggerFactory.getLogger(FoldersDocumentsDownloadTask.class);

    @Bean
    Synchronizer2 mSynchronizer;

    @Override
    protected Void protectedDoInBackground(Folder... params) {

        // The parameters are copied into a new ArrayList because Arrays.asList returns a
        // fixed-size view over the array. With no parameters, the synchronizer gets an empty list.
        List<Folder> foldersToSync = new ArrayList<Folder>(Arrays.asList(params));

        // Synch documents
        mSynchronizer.synchronizeDocumentsInFolders(this, foldersToSync);

        EpofLog.i(LOGGER, "Sync:doInBackground terminated");

        return null;
    }

    @Override
    protected void protectedOnPostExecute(Void aVoid) {
        super.protectedOnPostExecute(aVoid);
    }

    @Override
    protected Class<AsyncTaskResult<Void>> getResultType() {
        // No result class is given, in line with the Void result.
        return null;
    }
}
