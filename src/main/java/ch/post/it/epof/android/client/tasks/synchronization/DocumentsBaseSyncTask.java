/*
 * Shared base for the document sync tasks: synchronizers report per-folder results here, and each
 * result is reposted on the application event bus.
 */
package ch.post.it.epof.android.client.tasks.synchronization;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DocumentsBaseSyncTask<Params>
    extends BaseTask<Params, DocumentsSyncTaskResult, Void> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentsBaseSyncTask.class);

    /**
     * Public entry that synchronizers use to report a folder result through the inherited
     * publishProgress.
     */
    public void publishDocumentsSyncProgress(DocumentsSyncTaskResult result) {
        publishProgress(result);
    }

    @Override
    protected void onProgressUpdate(DocumentsSyncTaskResult... values) {
        // Several results can arrive in one batch, and each is posted as its own event.
        for (DocumentsSyncTaskResult result : values) {
            EpofApplication.getEventBus().post(result);
        }
    }

    @Override
    protected void protectedOnPostExecute(Void aVoid) {
        EpofLog.i(LOGGER, "Sync:onPostExecute terminated");
    }
}
