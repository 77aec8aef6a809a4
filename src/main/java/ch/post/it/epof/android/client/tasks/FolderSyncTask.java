/*
 * Runs a document synchronization for the given folders in the background while the screen
 * orientation is locked and a progress dialog is shown. Afterwards it unlocks the orientation,
 * hides the dialog and posts a Result. Any exception except TermsAndConditionException is wrapped
 * in the Result; that one is rethrown.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService;

public class FolderSyncTask extends BaseTask<Folder, Void, FolderSyncTask.Result> {

    protected SynchronizationService synchronizationService;


    @Override
    protected void onPreExecute() {
        lockScreenOrientation();
        showProgress(R.string.wait4sync_folder);
    }

    @Override
    protected Result protectedDoInBackground(Folder... params) {

        try {
            // All folders passed to execute go to the service in one call.
            synchronizationService.asyncDocumentsSynchronizationForFolders(params);
            return new Result();
        } catch (TermsAndConditionException e) {
            throw e;
        } catch (Exception e) {
            // Every other exception, unchecked ones included, becomes an error Result instead of
            // escaping the task.
            return new Result(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(Result result) {
        // Undoes both steps of onPreExecute before the result is posted.
        unlockScreenOrientation();
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    public static class Result extends AsyncTaskResult<Void> {

        /**
         * The no-argument form marks success and carries no payload.
         */
        public Result() {
            super();
        }

        public Result(Exception exception) {
            super(exception);
        }
    }
}
