/*
 * Renames a folder through FolderManager in the background and posts an UpdateFolderTaskResult to
 * the application event bus as a plain, non-sticky event. ConflictException and
 * TermsAndConditionException escape the background step; any other exception becomes a failed
 * result. No progress display is shown.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.process.folder.FolderManager;
import ch.post.it.epof.android.client.tasks.result.UpdateFolderTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateFolderTask extends BaseTask<Folder, Void, UpdateFolderTaskResult> {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateFolderTask.class);

    FolderManager mFolderManager;

    @Override
    protected UpdateFolderTaskResult protectedDoInBackground(Folder... folders)
            throws ConflictException {

        EpofLog.d(LOGGER, "Start background work work");
        UpdateFolderTaskResult result;
        try {
            // Only the first folder is used. An empty array throws ArrayIndexOutOfBoundsException
            // inside the try, so it ends up as a failed result.
            Folder folder = folders[0];
            mFolderManager.renameFolder(folder);
            result = new UpdateFolderTaskResult();
        } catch (ConflictException | TermsAndConditionException ce) {
            // These two are rethrown unchanged so they leave the background step instead of being
            // wrapped by the generic catch below.
            throw ce;
        } catch (Exception e) {
            result = new UpdateFolderTaskResult(e);
        }
        return result;
    }

    @Override
    protected Class<UpdateFolderTaskResult> getResultType() {
        return UpdateFolderTaskResult.class;
    }

    @Override
    protected void protectedOnPostExecute(UpdateFolderTaskResult result) {

        EpofLog.d(LOGGER, "Task complete");
        // Sent for success and for wrapped failures alike; subscribers must check the result
        // itself.
        EpofApplication.getEventBus().post(result);
    }
}
