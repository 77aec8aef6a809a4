/*
 * Sends one household member registration for a sender to the REST service on a background thread,
 * showing a waiting progress indicator from before the request until the result is handled. The
 * outcome, success or a wrapped exception, is returned as the task result and posted to the
 * application event bus after the indicator is hidden.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;

public class SendHouseholdMemberRegistrationTask extends BaseTask<SendHouseholdMemberRegistrationTaskParams, Void, SendHouseholdMemberRegistrationTaskResult> {

    protected GkSenderRestService mGkSenderRestService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.tnb_waiting_progress_msg);
    }

    @Override
    protected SendHouseholdMemberRegistrationTaskResult protectedDoInBackground(SendHouseholdMemberRegistrationTaskParams... params) throws ConflictException {
        // Anything but exactly one parameter object yields an error result without calling the
        // service.
        if (params.length == 1) {
            try {
                mGkSenderRestService.sendHouseholdMemberRegistration(params[0].getSpsSenderId(), params[0].getHouseholdMemberRegistration());
                return new SendHouseholdMemberRegistrationTaskResult();
            } catch (ConflictException ex) {
                // ConflictException is rethrown rather than returned as an error result like the
                // other exceptions.
                throw ex;
            } catch (Exception e) {
                return new SendHouseholdMemberRegistrationTaskResult(e);
            }
        } else {
            return new SendHouseholdMemberRegistrationTaskResult(new IllegalArgumentException("Wrong number of params"));
        }
    }

    @Override
    protected void protectedOnPostExecute(SendHouseholdMemberRegistrationTaskResult result) {
        // Pairs with showProgress in onPreExecute and runs for success and error results alike.
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<? extends AsyncTaskResult> getResultType() {
        return SendHouseholdMemberRegistrationTaskResult.class;
    }
}
