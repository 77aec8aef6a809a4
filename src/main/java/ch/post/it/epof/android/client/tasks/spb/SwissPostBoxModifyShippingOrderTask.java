/*
 * Sends a modified Swiss Post Box shipping order request to the REST service in the background and
 * reports the outcome on the application event bus. The screen is locked and a wait dialog shown
 * before the call, and both are undone afterwards. On success the Result carries back the request
 * itself; on failure it carries the caught exception.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderRequestDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwissPostBoxModifyShippingOrderTask extends BaseTask<SwissPostBoxShippingOrderRequestDto, Void, SwissPostBoxModifyShippingOrderTask.Result> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxModifyShippingOrderTask.class);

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
    protected Result protectedDoInBackground(final SwissPostBoxShippingOrderRequestDto... params) {
        try {
            // Only the first argument is sent; success only means the service call completed
            // without an exception.
            SwissPostBoxShippingOrderRequestDto shippingOrderRequestDto = params[0];

            swissPostBoxService.modifiesShippingOrder(shippingOrderRequestDto);
            return new Result(shippingOrderRequestDto);
        } catch (Exception exception) {
            EpofLog.e(LOGGER, "Shipping order: error on modify spb shipping order", exception);
            return new Result(exception);
        }
    }

    @Override
    protected void protectedOnPostExecute(Result item) {
        unlockScreenOrientation();
        hideProgress();

        EpofApplication.getEventBus().post(item);
    }

    /**
     * Typed as Void because no server payload is kept; subscribers read the sent request through
     * getSwissPostBoxShippingOrderRequestDto, which is null for a failed Result.
     */
    public static class Result extends AsyncTaskResult<Void> {
        private SwissPostBoxShippingOrderRequestDto swissPostBoxShippingOrderRequestDto;

        public SwissPostBoxShippingOrderRequestDto getSwissPostBoxShippingOrderRequestDto(){
            return swissPostBoxShippingOrderRequestDto;
        }

        /**
         * Relies on the no-argument AsyncTaskResult constructor; the request is stored in this
         * subclass, not as the wrapped result.
         */
        public Result(SwissPostBoxShippingOrderRequestDto swissPostBoxShippingOrderRequestDto) {
            this.swissPostBoxShippingOrderRequestDto = swissPostBoxShippingOrderRequestDto;
        }

        public Result(Exception ex) {
            super(ex);
        }
    }
}
