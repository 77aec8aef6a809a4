/*
 * Fetches the available dates for one shipping order request off the main thread and publishes the
 * outcome on the application event bus. Before the call it locks the screen orientation and shows
 * a generic wait message. Both are undone afterwards, whether the call succeeded or failed.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxDatesShippingOrderResponseDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderRequestDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task which loads the shipping order dates for a shipping order request.
 * 
 */
public class SwissPostBoxDatesShippingOrderTask
        extends BaseTask<SwissPostBoxShippingOrderRequestDto, Void, SwissPostBoxDatesShippingOrderTask.Result> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxDatesShippingOrderTask.class);
    
    SwissPostBoxRestService swissPostBoxService;

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    @Override
    protected void onPreExecute() {
        lockScreenOrientation();
        showProgress(R.string.wait4generic);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Result protectedDoInBackground(SwissPostBoxShippingOrderRequestDto... param) {
        try {
            // Only the first request is used. With no arguments this indexing throws, and the
            // catch below turns that into an error Result.
            SwissPostBoxShippingOrderRequestDto dto = param[0];
            SwissPostBoxDatesShippingOrderResponseDto responseDto = swissPostBoxService.getShippingOrderDates(dto);
            // The request is kept beside the response so a subscriber can tell which request these
            // dates answer.
            return new Result(responseDto, dto);
        } catch (Exception e) {
            EpofLog.w(LOGGER, "Dates: error on getting shipping order dates", e);
            // Any failure, including a bad argument, becomes a Result carrying the exception, so
            // nothing is thrown out of the background step.
            return new Result(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void protectedOnPostExecute(final Result result) {
        unlockScreenOrientation();
        hideProgress();
        // Posted on every run, success or failure. The wait message is hidden first, so
        // subscribers find the screen already unlocked.
        EpofApplication.getEventBus().post(result);
    }

    public static class Result extends AsyncTaskResult<SwissPostBoxDatesShippingOrderResponseDto> {
        private SwissPostBoxShippingOrderRequestDto swissPostBoxShippingOrderRequestDto;

        public Result(SwissPostBoxDatesShippingOrderResponseDto dto, SwissPostBoxShippingOrderRequestDto swissPostBoxShippingOrderRequestDto) {
            super(dto);
            this.swissPostBoxShippingOrderRequestDto = swissPostBoxShippingOrderRequestDto;
        }

        public SwissPostBoxShippingOrderRequestDto getSwissPostBoxShippingOrderRequestDto() {
            return swissPostBoxShippingOrderRequestDto;
        }

        /**
         * In the failure form the request field stays null, so
         * getSwissPostBoxShippingOrderRequestDto returns null.
         */
        public Result(Exception e) {
            super(e);
        }

    }
}
