/*
 * Runs the complete user-data synchronization in the background and posts a UserDataSyncTaskResult
 * on the event bus only when that run fails; a successful run posts nothing from here. The task
 * shows no progress and does not lock orientation itself.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService;
import ch.post.it.epof.android.client.tasks.synchronization.UserDataSyncTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompleteSyncTask
    extends BaseTask<Void, Void, UserDataSyncTaskResult> {

    private static final Logger LOGGER = LoggerFactory.getLogger(CompleteSyncTask.class);

    protected SynchronizationService mSynchronizationService;

    @Override
    protected UserDataSyncTaskResult protectedDoInBackground(
            final Void... params) {
        EpofLog.d(LOGGER, "Start background work work");
        try {
            // The task passes itself to the synchronization service.
            mSynchronizationService.completeSynchronization(this);
        } catch (TermsAndConditionException e) {
            throw e;
        } catch (Exception e) {
            // Failures other than TermsAndConditionException become a result; returning null on
            // success is what keeps protectedOnPostExecute from posting.
            return new UserDataSyncTaskResult(e);
        }
        return null;
    }

    @Override
    protected void protectedOnPostExecute(
            final UserDataSyncTaskResult result) {
        // Only failures are posted here
        if (result != null) {
            // Results reaching this point come from the catch above, built with an exception.
            EpofLog.d(LOGGER,
                "Task complete " + (result.isSucceeded() ? "successfully" : "with exception"));
            EpofApplication.getEventBus().post(result);
        }

    }

    @Override
    protected Class<UserDataSyncTaskResult> getResultType() {
        return UserDataSyncTaskResult.class;
    }
}
