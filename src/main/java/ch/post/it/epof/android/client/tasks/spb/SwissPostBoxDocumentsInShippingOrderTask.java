/*
 * Loads the documents attached to one shipping order, identified by an integer id, on a background
 * thread. It posts a Result holding either the grid response or the exception to the application
 * event bus. The orientation stays locked and a wait message is shown during the call.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.spb.GridResponseOfDocumentSwissPostBoxDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task which performs a call to the rest service to getting the documents related to a shippingOrder.
 * 
 */
public class SwissPostBoxDocumentsInShippingOrderTask
        extends BaseTask<Integer, Void, SwissPostBoxDocumentsInShippingOrderTask.Result> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxDocumentsInShippingOrderTask.class);
    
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

        // Both start as null but are overwritten on success. The catch returns its own Result, so
        // this method never returns null.
        GridResponseOfDocumentSwissPostBoxDto resultDto = null;
        Result result = null;
        // Only param[0] is sent to the service. An empty argument list throws here and is handled
        // by the catch.
        try {
            // Start the Call :
            resultDto = swissPostBoxService.getDocumentsInShipping(param[0]);

            result = new Result(resultDto);
        } catch (Exception e) {
            EpofLog.e(LOGGER, "error while getting all document related to the shipping order.", e);
            // Every exception from the call is wrapped here rather than rethrown, despite the
            // throws clause.
            return new Result(e);
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void protectedOnPostExecute(final Result result) {
        unlockScreenOrientation();
        hideProgress();
        // Runs after the background step for either outcome. The UI is unlocked and the wait
        // message cleared before subscribers receive the Result.
        EpofApplication.getEventBus().post(result);
    }

    public static class Result extends AsyncTaskResult<GridResponseOfDocumentSwissPostBoxDto> {

        public Result(GridResponseOfDocumentSwissPostBoxDto dto) {
            super(dto);
        }

        public Result(Exception e) {
            super(e);
        }
    }

}
