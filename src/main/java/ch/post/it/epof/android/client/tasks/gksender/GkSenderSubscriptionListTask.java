/*
 * Downloads the sender subscriptions page by page on a background thread and posts each page to
 * the application event bus, then posts one VoidTaskResult when the work ends.
 * protectedDoInBackground drives the paging loop, onProgressUpdate forwards each published page,
 * and protectedOnPostExecute posts the end marker. While FAKE_RESPONSE is false the REST service
 * is called; otherwise sendMock publishes fixed pages with one-second pauses. Errors other than
 * ConflictException become a page result that carries the exception, so listeners receive them
 * through the same events as data.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.GkSenderSubscriptionStatus;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderSubscriptionDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderSubscriptionListDataResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderSubscriptionListResponseDto;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;

import java.util.ArrayList;
import java.util.Arrays;

public class GkSenderSubscriptionListTask extends BaseTask<GkSenderListTaskParams, GkSenderSubscriptionListTaskResult, VoidTaskResult> {

    /**
     * Message of the IllegalArgumentException published when the task is not given exactly one
     * parameter object.
     */
    public static final String MISSING_PARAMETER_ERROR_DESCRIPTION = GkSenderSubscriptionListTask.class.getName() + " requires one parameter";
    private static final boolean FAKE_RESPONSE = false;

    protected GkSenderRestService mGkSenderRestService;

    @Override
    protected VoidTaskResult protectedDoInBackground(GkSenderListTaskParams... params) throws ConflictException {
        // FAKE_RESPONSE is a compile-time constant, so a given build always takes the same branch.
        if (FAKE_RESPONSE) {
            sendMock();
        } else {
            try {


                if (params.length == 1) {

                    GkSenderListTaskParams gkSenderListTaskParams = params[0];

                    int start = 0;
                    // resultData stays null until a page is accepted, which lets the while
                    // condition stop when the task is cancelled during the very first request.
                    GkSenderSubscriptionListDataResponseDto resultData = null;
                    GkSenderSubscriptionListResponseDto response = null;

                    do {

                        response = mGkSenderRestService.getSenderSubscriptions(gkSenderListTaskParams.getSortDirection(), start, gkSenderListTaskParams.getPageSize());
                        //Add numberOfHouseholdMembers in each data entry because it's returned in a meta in the response
                        for (GkSenderSubscriptionDto gkSenderSubsDto : response.getPagedData().getData()) {
                            gkSenderSubsDto.setNumberOfHouseholdMembers(response.getNumberOfHouseholdMembers());
                        }
                        if (!isCancelled()) {
                            resultData = response.getPagedData();

                            // Flags are computed before start advances: with a total of 7 and
                            // pages of 3, pages are published at offsets 0, 3 and 6; only the
                            // first has start == 0, and only the last meets 1 + 6 == 7 and is
                            // flagged as download completed. An empty page is flagged completed
                            // too.
                            publishProgress(new GkSenderSubscriptionListTaskResult(new ArrayList<>(resultData.getData()), resultData.getTotal(), start == 0, resultData.getData().size() + start == resultData.getTotal() || resultData.getData().isEmpty()));
                            start += resultData.getData().size();
                        }

                    } while (resultData != null && !resultData.getData().isEmpty() && start < resultData.getTotal() && !isCancelled());
                } else {
                    publishProgress(new GkSenderSubscriptionListTaskResult(new IllegalArgumentException(MISSING_PARAMETER_ERROR_DESCRIPTION)));
                }
            } catch (ConflictException ex) {
                // ConflictException leaves this method without being published, unlike every other
                // exception caught here.
                throw ex;
            } catch (Exception e) {
                publishProgress(new GkSenderSubscriptionListTaskResult(e));
            }

        }
        return new VoidTaskResult();
    }

    @Override
    protected void protectedOnPostExecute(VoidTaskResult result) {
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<? extends AsyncTaskResult> getResultType() {
        return VoidTaskResult.class;
    }

    @Override
    protected void onProgressUpdate(GkSenderSubscriptionListTaskResult... values) {
        // Each publishProgress call passes a single result, so only values[0] is posted.
        EpofApplication.getEventBus().post(values[0]);
    }

    public void setGkSenderRestService(GkSenderRestService gkSenderRestService) {
        mGkSenderRestService = gkSenderRestService;
    }

    /**
     * Publishes five fixed pages one second apart; only the first is flagged firstPage and only
     * the last is flagged completed. An interrupt during a pause skips the remaining pages and the
     * method returns normally.
     */
    private void sendMock() {
        try {

            Thread.sleep(1000);
            publishProgress(new GkSenderSubscriptionListTaskResult(Arrays.asList(new GkSenderSubscriptionDto[]{
                    new GkSenderSubscriptionDto(2L, "Sender 1", null, GkSenderSubscriptionStatus.Empty),
                    new GkSenderSubscriptionDto(133L, "Example Sender Inc", "31600062", GkSenderSubscriptionStatus.ReviewSecurityQuestions),
                    new GkSenderSubscriptionDto(133L, "Example Sender Inc", "31600062", GkSenderSubscriptionStatus.VerificationPending),
                    new GkSenderSubscriptionDto(4L, "Sender 3", null, GkSenderSubscriptionStatus.Empty)}), 4, true, false));

            Thread.sleep(1000);
            publishProgress(new GkSenderSubscriptionListTaskResult(Arrays.asList(new GkSenderSubscriptionDto[]{
                    new GkSenderSubscriptionDto(5L, "Sender 4", null, GkSenderSubscriptionStatus.Empty),
                    new GkSenderSubscriptionDto(4L, "Sender 5", null, GkSenderSubscriptionStatus.VerificationPending),
                    new GkSenderSubscriptionDto(12L, "Sender 6", null, GkSenderSubscriptionStatus.Empty)}), 3, false, false));

            Thread.sleep(1000);
            publishProgress(new GkSenderSubscriptionListTaskResult(Arrays.asList(new GkSenderSubscriptionDto[]{
                    new GkSenderSubscriptionDto(12L, "Sender 7", null, GkSenderSubscriptionStatus.Empty),
                    new GkSenderSubscriptionDto(4L, "Sender 8", null, GkSenderSubscriptionStatus.VerificationBySenderPending),
                    new GkSenderSubscriptionDto(5L, "Sender 9", null, GkSenderSubscriptionStatus.Empty)}), 3, false, false));

            Thread.sleep(1000);
            publishProgress(new GkSenderSubscriptionListTaskResult(Arrays.asList(new GkSenderSubscriptionDto[]{
                    new GkSenderSubscriptionDto(5L, "Sender 10", null, GkSenderSubscriptionStatus.Empty),
                    new GkSenderSubscriptionDto(12L, "Sender 11", null, GkSenderSubscriptionStatus.Empty),
                    new GkSenderSubscriptionDto(4L, "Sender 12", null, GkSenderSubscriptionStatus.Empty)}), 3, false, false));

            Thread.sleep(1000);
            publishProgress(new GkSenderSubscriptionListTaskResult(Arrays.asList(new GkSenderSubscriptionDto[]{
                    new GkSenderSubscriptionDto(4L, "Sender 13", null, GkSenderSubscriptionStatus.Empty),
                    new GkSenderSubscriptionDto(3L, "Sender 14", null, GkSenderSubscriptionStatus.Empty),
                    new GkSenderSubscriptionDto(2L, "Sender 15", null, GkSenderSubscriptionStatus.Empty)}), 3, false, true));

        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
