/*
 * Pages through the recommended-senders REST endpoint on a background thread and posts each page
 * to the application event bus as soon as it arrives, then posts one VoidTaskResult when the work
 * ends. protectedDoInBackground drives the paging loop and calls publishProgress, onProgressUpdate
 * forwards each page result to the bus, and protectedOnPostExecute posts the end marker. The REST
 * service must be set, through setGkSenderRestService or by a subclass, before the task runs.
 * Errors other than ConflictException are published as a page result that carries the exception,
 * so listeners see them in the same stream of events.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderListResponseDto;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GkSenderRecommendedListTask extends BaseTask<GkSenderListTaskParams, GkSenderRecommendedListTaskResult, VoidTaskResult> {

    /**
     * Message of the IllegalArgumentException that is published when the task is not given exactly
     * one parameter object.
     */
    public static final String MISSING_PARAMETER_ERROR_DESCRIPTION = GkSenderRecommendedListTask.class.getName() + " requires one parameter";
    private static final Logger LOGGER = LoggerFactory.getLogger(GkSenderRecommendedListTask.class);
    private static final boolean FAKE_RESPONSE = false;

    protected GkSenderRestService mGkSenderRestService;

    @Override
    protected VoidTaskResult protectedDoInBackground(GkSenderListTaskParams... params) throws ConflictException {

        GkSenderListResponseDto response;

        try {

            if (params.length == 1) {

                GkSenderListTaskParams gkSenderListTaskParams = params[0];

                // start is the offset of the next page and grows by the number of entries actually
                // received, not by the requested page size.
                int start = 0;
                int callCount = 0;

                do {

                   response = mGkSenderRestService.getRecommendedSenders(gkSenderListTaskParams.getSortDirection(),
                            start, gkSenderListTaskParams.getPageSize());
                    // A page fetched after cancellation is dropped without being published, and
                    // the while condition then ends the loop.
                    if (!isCancelled()){

                        List<GkSenderDto> resultsData = response.getPagedData().getData();

                        int received = resultsData.size();
                        int total = response.getPagedData().getTotal();
                        //Put the number of HouseHold registered members in the sender dto
                        for (GkSenderDto gkSenderDto : resultsData) {
                            // The household member count comes once per response, so it is copied
                            // into every sender of that page before the page is published.
                            gkSenderDto.setNumberOfHouseholdMembers(response.getNumberOfHouseholdMembers());
                        }
                        start += received;
                        // Flags are worked out from the updated offset: with a total of 45 and
                        // pages of 20, start becomes 20, 40 and 45; only the first page has start
                        // - received == 0, and only the third has start == total. An empty page is
                        // flagged as last as well.
                        publishProgress(new GkSenderRecommendedListTaskResult(new ArrayList<>(resultsData), total, start - received == 0, start == total || received == 0));

                        EpofLog.d(LOGGER,"getSender: call " + callCount + " response " + received + ", received " + start + ", total " + total );
                        callCount++;
                        // An empty page ends paging even when total says more entries remain, so a
                        // total larger than what the server delivers cannot keep this loop
                        // requesting.
                        if (received == 0) {
                            break;
                        }
                    }


                }
                while (start < response.getPagedData().getTotal() && !isCancelled());
            } else {
                publishProgress(new GkSenderRecommendedListTaskResult(new IllegalArgumentException(MISSING_PARAMETER_ERROR_DESCRIPTION)));
            }
        } catch (ConflictException ex) {
            // ConflictException leaves this method instead of being published as a page result,
            // unlike every other exception caught below.
            throw ex;
        } catch (Exception e) {
            EpofLog.d(LOGGER, "error calling service",e);
            publishProgress(new GkSenderRecommendedListTaskResult(e));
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
    protected void onProgressUpdate(GkSenderRecommendedListTaskResult... values) {
        EpofApplication.getEventBus().post(values[0]);
    }

    public void setGkSenderRestService(GkSenderRestService gkSenderRestService) {
        mGkSenderRestService = gkSenderRestService;
    }

}
