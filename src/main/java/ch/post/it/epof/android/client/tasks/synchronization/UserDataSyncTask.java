/*
 * Runs user-data synchronization in the background and posts a result event only on failure. A
 * terms-and-conditions exception is rethrown unchanged. Any other exception is caught and wrapped
 * in a failed result, which is then posted on the event bus after execution. A successful run
 * returns null, so nothing is posted.
 */
package ch.post.it.epof.android.client.tasks.synchronization;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronize user data for a user
 */
@EBean
public class UserDataSyncTask extends BaseTask<Void, Void, UserDataSyncTaskResult> {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserDataSyncTask.class);

    @Bean
    protected SynchronizationService mSynchronizationService;

    @Override
    protected UserDataSyncTaskResult protectedDoInBackground(Void... params) {
        EpofLog.d(LOGGER, "Start background work");
        try {
            // Sync user data
            mSynchronizationService.syncUserDataSynchronization(this);
        }
        catch (TermsAndConditionException tac) {
            // This exception is rethrown before the generic catch so that it is not turned into an
            // ordinary failed result and propagates out of the background work.
            throw tac;
        }
        catch (Exception e) {
            // Wrapping the exception lets the failure reach listeners through the event bus after
            // execution instead of being thrown.
            return new UserDataSyncTaskResult(e);
        }

        // A null result means success, and onPostExecute then posts nothing.
        return null;
    }

    @Override
    protected void protectedOnPostExecute(UserDataSyncTaskResult result) {
        // In this task only the exception-wrapping path produces a non-null result, so the log in
        // practice reports the exception case.
        if (result != null) {
            EpofLog.d(LOGGER, "Task complete "
                + (result.isSucceeded() ? "successfully" : "with exception"));
            EpofApplication.getEventBus().post(result);
        }
    }

    @Override
    protected Class<UserDataSyncTaskResult> getResultType() {
        return UserDataSyncTaskResult.class;
    }
}
