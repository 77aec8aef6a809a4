/*
 * Deletes one shipping order by its integer id on a background thread. It then publishes the
 * service's action response, or the exception that stopped it, on the application event bus.
 * Meanwhile it restores the screen orientation and hides the wait message.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrdersActionResponseDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performs a call to the rest service to delete a shippingOrder.
 * 
 */
public class SwissPostBoxDeleteShippingOrderTask
        extends BaseTask<Integer, Void, SwissPostBoxDeleteShippingOrderTask.Result> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxDeleteShippingOrderTask.class);
    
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

    @Override
    @SuppressWarnings("unchecked")
    protected Result protectedDoInBackground(Integer... param) throws ConflictException {

        Result result = null;
        // Only param[0] is read; further ids passed to execute are ignored.
        try {
            // Start the Call :
            SwissPostBoxShippingOrdersActionResponseDto responseDto = swissPostBoxService.deleteShippingOrder(param[0]);
            result = new Result(responseDto);
        } catch (Exception e) {
            EpofLog.e(LOGGER, "error while deleting a shippingOrder.", e);
            // Failures, including an empty argument list, return an error Result here. The final
            // return therefore always carries a response.
            return new Result(e);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void protectedOnPostExecute(final Result result) {
        unlockScreenOrientation();
        hideProgress();
        // Posted for both outcomes after the wait message is hidden, so listeners must check the
        // Result for an exception.
        EpofApplication.getEventBus().post(result);
    }

    public static class Result extends AsyncTaskResult<SwissPostBoxShippingOrdersActionResponseDto> {

        public Result(SwissPostBoxShippingOrdersActionResponseDto dto) {
            super(dto);
        }

        public Result(Exception e) {
            super(e);
        }
    }

}
