/*
 * Asks UpdateManager for update information and posts the outcome as a GetUpdateInformationResult,
 * holding either the UpdateResult or the exception.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.oldrest.model.UpdateResult;
import ch.post.it.epof.android.client.process.system.UpdateManager;
import ch.post.it.epof.android.client.tasks.result.GetUpdateInformationResult;

public class GetUpdateInformationTask extends BaseTask<Void, Void, GetUpdateInformationResult> {

	protected UpdateManager mUpdateManager;

	@Override
	protected GetUpdateInformationResult protectedDoInBackground(Void... params) {
        // mUpdateManager must be set before execution. A null manager, like any failure of the
        // request, ends as an error result through the catch.
        try {
            UpdateResult updateResult = mUpdateManager.doUpdateRequest();
            return new GetUpdateInformationResult(updateResult);
        } catch (Exception e) {
        	return new GetUpdateInformationResult(e);
        }
	}

	@Override
	protected void protectedOnPostExecute(GetUpdateInformationResult updateResult) {
		// Unlike post in the other tasks, postSticky keeps this result on the bus, so subscribers
		// that register later still receive the latest one.
		EpofApplication.getEventBus().postSticky(updateResult);
	}

	@Override
	protected Class<GetUpdateInformationResult> getResultType() {
		return GetUpdateInformationResult.class;
	}
}
