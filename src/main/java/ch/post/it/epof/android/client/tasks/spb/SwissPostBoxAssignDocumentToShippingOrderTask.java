/*
 * Attaches a document to a shipping order through the Swiss post box REST service in the
 * background, showing a wait dialog and locking orientation while the request runs. Callers pass a
 * Parameter with the order id and the action payload. The service response, or the caught
 * exception, is wrapped in a Result and posted on the application event bus once the UI is
 * restored.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrdersActionDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrdersActionResponseDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwissPostBoxAssignDocumentToShippingOrderTask extends BaseTask<SwissPostBoxAssignDocumentToShippingOrderTask.Parameter, Void, SwissPostBoxAssignDocumentToShippingOrderTask.Result> {

    public static class Result extends AsyncTaskResult<SwissPostBoxShippingOrdersActionResponseDto> {

        /**
         * Constructor for success
         */
        public Result(SwissPostBoxShippingOrdersActionResponseDto result) {
            super(result);
        }

        /**
         * Constructor for error
         */
        public Result(Exception e) {
            super(e);
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxAssignDocumentToShippingOrderTask.class);

    /**
     * Must be set before the task runs, as the subclass's init_ does; a null value throws inside
     * the try and yields a failure Result.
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
    protected Result protectedDoInBackground(Parameter... params) throws ConflictException {
        try {
            // Both values come from params[0]. A missing or null first argument throws inside the
            // try and is returned as a failure Result rather than propagating.
            SwissPostBoxShippingOrdersActionResponseDto response =
                    swissPostBoxService.assignDocumentToShippingOrder(params[0].getShippingOrderId(), params[0].getShippingOrdersActionDto());

            // The response DTO is passed through unchanged as the success value.
            return new Result(response);

        } catch (Exception e) {
            EpofLog.e(LOGGER, "error while assigning currentDocumentShippingOrder.", e);
            return new Result(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(Result result) {
        // re-enable orientation changes
        unlockScreenOrientation();

        // hide waiting dialog
        hideProgress();

        // Posted whether the assignment succeeded or failed, after the dialog is hidden.
        EpofApplication.getEventBus().post(result);

    }

    /**
     * Bundles the two request arguments into a single task parameter. Its values are fixed at
     * construction because there are no setters.
     */
    public static class Parameter implements Serializable {
        private int mShippingOrderId;
        private SwissPostBoxShippingOrdersActionDto mShippingOrdersActionDto;

        public Parameter(int pShippingOrderId,
                SwissPostBoxShippingOrdersActionDto pShippingOrdersActionDto) {
            mShippingOrderId = pShippingOrderId;
            mShippingOrdersActionDto = pShippingOrdersActionDto;
        }

        public int getShippingOrderId() {
            return mShippingOrderId;
        }

        public SwissPostBoxShippingOrdersActionDto getShippingOrdersActionDto() {
            return mShippingOrdersActionDto;
        }
    }

}
