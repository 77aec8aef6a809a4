/*
 * Loads the list of available senders page by page in a background task and hands each page out as
 * a progress update. Each page is turned into a result holding the total and first or last flags,
 * published through publishProgress and posted on the event bus from onProgressUpdate. Failures
 * other than a conflict are published the same way as an error result. When loading stops, the
 * task returns an empty VoidTaskResult, which post-execute posts as the completion signal.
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

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class GkSenderAvailableListTask
        extends BaseTask<GkSenderListTaskParams, GkSenderAvailableListTaskResult, VoidTaskResult> {

    /**
     * Message of the IllegalArgumentException that is published when the task gets other than
     * exactly one params object.
     */
    public static final String MISSING_PARAMETER_ERROR_DESCRIPTION =
            GkSenderAvailableListTask.class.getName() + " requires one parameter";

    private static final Logger LOGGER = LoggerFactory.getLogger(GkSenderAvailableListTask.class);

    /**
     * Compile-time switch; while true the loop ends after the first page.
     */
    private static final boolean FAKE_RESPONSE = false;

    /**
     * Injected bean; setGkSenderRestService can replace it.
     */
    @Bean
    protected GkSenderRestService mGkSenderRestService;

    @Override
    protected VoidTaskResult protectedDoInBackground(GkSenderListTaskParams... params)
            throws ConflictException {
        try {
            if (params.length == 1) {

                GkSenderListTaskParams taskParam = params[0];

                // skipResults is the offset of the next page and grows by the size of each page
                // received; currentRestCall only numbers the calls in the log.
                int skipResults = 0;
                int currentRestCall = 0;

                // The loop stops once the offset reaches the total of the latest response, on an
                // empty page, on cancel, or after one page while FAKE_RESPONSE is true.
                GkSenderListResponseDto response;
                // fetch page by page until all results are received or the task is cancelled
                do {

                    // Sort direction and page size come from the params. With page size 20 and a
                    // total of 45, the calls ask for offsets 0, 20 and 40.
                    response = mGkSenderRestService.getAvailableSenders(taskParam.getSortDirection(),
                            skipResults, taskParam.getPageSize());

                    // A page that arrives after cancellation is dropped without being published,
                    // and the offset is not advanced.
                    if (!isCancelled()) {

                        List<GkSenderDto> gkSenderDtoList = response.getPagedData().getData();
                        int responseResultCount = gkSenderDtoList.size();
                        // At offset 40 a page of 5 gives 45 retrieved, which equals a total of 45,
                        // so that page is marked last.
                        int retrievedResults = skipResults + responseResultCount;
                        int totalResultCount = response.getPagedData().getTotal();

                        // The response gives one household member count for the whole page, and it
                        // is copied onto every DTO in it.
                        for (GkSenderDto gkSenderDto : gkSenderDtoList) {
                            gkSenderDto.setNumberOfHouseholdMembers(
                                    response.getNumberOfHouseholdMembers());
                        }

                        // The list is copied into a new ArrayList. A page counts as first at
                        // offset 0 and as last when it reaches the total or comes back empty.
                        GkSenderAvailableListTaskResult taskResult = new GkSenderAvailableListTaskResult(
                                new ArrayList<GkSenderDto>(gkSenderDtoList), totalResultCount,
                                skipResults == 0, retrievedResults == totalResultCount || responseResultCount == 0);
                        // Handed to onProgressUpdate on the UI thread, which posts it on the event
                        // bus.
                        publishProgress(taskResult);

                        EpofLog.d(LOGGER, "getSender: call " + currentRestCall + " response "
                                + responseResultCount + ", received " + retrievedResults
                                + ", total " + totalResultCount);

                        currentRestCall++;
                        // The loop test compares against the total of the latest response, so a
                        // total that changes between pages moves the stopping point.
                        skipResults += responseResultCount;
                    }
                } while (!response.getPagedData().getData().isEmpty() && skipResults < response.getPagedData().getTotal() && !(isCancelled() || FAKE_RESPONSE));

            }
            else {
                // With no params or several, nothing is fetched and only this error page is
                // published.
                GkSenderAvailableListTaskResult exResult = new GkSenderAvailableListTaskResult(
                        new IllegalArgumentException(MISSING_PARAMETER_ERROR_DESCRIPTION));
                publishProgress(exResult);
            }

        }
        catch (ConflictException e) {
            // Rethrown as is, so it leaves the background step instead of being published as an
            // error page.
            throw e;
        }
        catch (Exception e) {
            // A failure on any page ends the loop and publishes one error result, even after
            // earlier pages were already delivered.
            EpofLog.d(LOGGER, "error calling service", e);
            GkSenderAvailableListTaskResult exResult = new GkSenderAvailableListTaskResult(e);
            publishProgress(exResult);
        }

        // Returned whatever happened above, so listeners get a completion event after an error
        // page too.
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
    protected void onProgressUpdate(GkSenderAvailableListTaskResult... values) {
        // Only the first value is posted; each publishProgress call in this class passes exactly
        // one.
        EpofApplication.getEventBus().post(values[0]);
    }

    /**
     * Replaces the injected service, so a different implementation can be set after wiring.
     */
    public void setGkSenderRestService(GkSenderRestService mGkSenderRestService) {
        this.mGkSenderRestService = mGkSenderRestService;
    }

}
