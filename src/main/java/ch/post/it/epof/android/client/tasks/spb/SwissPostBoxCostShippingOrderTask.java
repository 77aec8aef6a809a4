/*
 * Requests the cost of a Swiss post box shipping order in the background and posts the result on
 * the application event bus. The first request DTO goes to getShippingOrderCost, and the returned
 * cost DTO, or any exception caught on the way, is wrapped in a Result. onPreExecute locks
 * orientation and shows a wait dialog, and protectedOnPostExecute undoes both before posting.
 */
package ch.post.it.epof.android.client.tasks.spb;

import android.app.Activity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderCostDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderRequestDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwissPostBoxCostShippingOrderTask extends BaseTask<SwissPostBoxShippingOrderRequestDto, Void, SwissPostBoxCostShippingOrderTask.Result> {

    public static class Result extends AsyncTaskResult<SwissPostBoxShippingOrderCostDto> {

        /**
         * Constructor for success
         */
        public Result(SwissPostBoxShippingOrderCostDto result) {
            super(result);
        }

        /**
         * Constructor for error
         */
        public Result(Exception e) {
            super(e);
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxCostShippingOrderTask.class);

    Activity mContext;

    /**
     * Must be assigned before execution; a null service makes the call throw inside the try, and
     * the task then posts a failure Result.
     */
    SwissPostBoxRestService swissPostBoxService;

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    @Override
    protected void onPreExecute() {
        // prevent changing orientation of the device while waiting
        lockScreenOrientation();
        // show waiting dialog
        showProgress(R.string.wait4generic);
    }

    @Override
    protected Result protectedDoInBackground(SwissPostBoxShippingOrderRequestDto... params) {
        try {
            // Only the first request is used and any further arguments are ignored. An empty array
            // throws here and becomes a failure Result.
            SwissPostBoxShippingOrderRequestDto params0 = params[0];
            SwissPostBoxShippingOrderCostDto swissPostBoxShippingOrderCostDto = swissPostBoxService.getShippingOrderCost(params0);
            // The cost DTO is passed through unchanged as the success value.
            return new Result(swissPostBoxShippingOrderCostDto);

        } catch (Exception e) {
            EpofLog.e(LOGGER, "Cost: error on getting shipping order cost", e);
            return new Result(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(Result result) {
        // re-enable orientation changes
        unlockScreenOrientation();

        // hide waiting dialog
        hideProgress();

        // Subscribers receive this Result for success and failure alike and must check it for an
        // exception.
        EpofApplication.getEventBus().post(result);
    }


}
