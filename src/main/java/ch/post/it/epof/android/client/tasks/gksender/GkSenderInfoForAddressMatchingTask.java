/*
 * Fetches sender information for address matching from the GkSender backend for one given string
 * and delivers the outcome on the application event bus. The REST call runs in
 * protectedDoInBackground between a progress message shown in onPreExecute and hidden in
 * protectedOnPostExecute. Success and failure both travel in the same result object.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAddressMatchingResponseDto;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;

import java.util.Arrays;

public class GkSenderInfoForAddressMatchingTask extends BaseTask<String, Void, GkSenderInfoForAddressMatchingTaskResult> {

    /**
     * Rest service to use to reach GkSender backend
     */
    protected GkSenderRestService mGkSenderRestService;

    private static final boolean FAKE_RESPONSE = false;
    private final GkSenderAddressMatchingResponseDto fakeResponseDto = new GkSenderAddressMatchingResponseDto(1L, "Sample Insurer", "service@insurer.example",
                Arrays.asList("Sample Insurer", "Sample Insurer Group", "Musterweg", "1", "Musterstadt", "1000", null),
                Arrays.asList("Max Muster", "", "Bundesstrasse", "12", "Seldwyla", "9999", null), "Max Muster", true);

    public GkSenderInfoForAddressMatchingTask() {}

    @Override
    protected void onPreExecute() {
        showProgress(R.string.gksender_security_questions_waiting_msg);
    }

    @Override
    protected GkSenderInfoForAddressMatchingTaskResult protectedDoInBackground(String... params) throws ConflictException {
        // Only a single argument is used for the lookup; any other count returns a result wrapping
        // an IllegalArgumentException without calling the backend.
        if (params.length == 1) {
            try {
                GkSenderAddressMatchingResponseDto ret = mGkSenderRestService.addressMatchingGetSenderInfo(params[0]);
                return new GkSenderInfoForAddressMatchingTaskResult(ret);
            } catch (ConflictException e) {
                throw e;
            } catch (Exception e) {
                return new GkSenderInfoForAddressMatchingTaskResult(e);
            }
        }
        return new GkSenderInfoForAddressMatchingTaskResult(new IllegalArgumentException("Wrong number of params"));
    }

    @Override
    protected void protectedOnPostExecute(GkSenderInfoForAddressMatchingTaskResult result) {
        hideProgress();
        // Subscribers get the result object itself and must check whether it holds the DTO or an
        // exception.
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<? extends AsyncTaskResult> getResultType() {
        return GkSenderInfoForAddressMatchingTaskResult.class;
    }

    /**
     * Replaces the REST service used in the background call. If the service is null there, the
     * call ends in a NullPointerException, which the catch-all wraps into the result.
     */
    public void setGkSenderRestService(GkSenderRestService mGkSenderRestService) {
        this.mGkSenderRestService = mGkSenderRestService;
    }
}
