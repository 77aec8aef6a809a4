/*
 * Background task that sends a household member update through the GK sender REST service and
 * announces the outcome on the application event bus. onPreExecute shows a waiting message.
 * protectedDoInBackground makes one service call and turns its outcome into a result, and
 * protectedOnPostExecute hides the progress and posts that result.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;

/**
 * Household member specific data are sent to the GK back
 *
 */
public class SendHouseholdMemberUpdateTask extends BaseTask<SendHouseholdMemberUpdateTaskParams, Void, SendHouseholdMemberUpdateTaskResult>{

	protected GkSenderRestService mGkSenderRestService;

	@Override
	protected void onPreExecute() {
		showProgress(R.string.tnb_waiting_progress_msg);
	}

	@Override
	protected SendHouseholdMemberUpdateTaskResult protectedDoInBackground(SendHouseholdMemberUpdateTaskParams... params)  throws ConflictException

	 {
		// Exactly one params object is accepted; zero or two yield a result holding
		// IllegalArgumentException, and the service is not called.
		if (params.length == 1) {
			try {
				mGkSenderRestService.sendHouseholdMemberUpdate(params[0].getSpsSenderId(), params[0].getPersonKey(), params[0].getHouseholdMemberUpdate());
				return new SendHouseholdMemberUpdateTaskResult();
			} catch (ConflictException e) {
				throw e;
			} catch (Exception e) {
				return new SendHouseholdMemberUpdateTaskResult(e);
			}
		} else {
			return new SendHouseholdMemberUpdateTaskResult(new IllegalArgumentException("Wrong number of params"));
		}
	}

	@Override
	protected void protectedOnPostExecute(SendHouseholdMemberUpdateTaskResult result) {
		hideProgress();
		EpofApplication.getEventBus().post(result);
	}

	@Override
	protected Class< ? extends AsyncTaskResult> getResultType() {
		return SendHouseholdMemberUpdateTaskResult.class;
	}
}
