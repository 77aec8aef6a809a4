/*
 * Validates one shipping address against the Swiss post box REST service in the background while a
 * wait dialog covers the screen, then posts the outcome on the application event bus. onPreExecute
 * locks orientation and shows the dialog. protectedDoInBackground calls the service.
 * protectedOnPostExecute undoes both UI steps before posting the Result.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwissPostBoxAddressShippingOrderValidateTask extends BaseTask<SwissPostBoxAddressDto, Void, SwissPostBoxAddressShippingOrderValidateTask.Result> {
    /**
     * Holds no value. The no-argument constructor means the address passed, and the exception
     * constructor carries the reason it failed.
     */
    public static class Result extends AsyncTaskResult<Void> {

        public Result() {
            super();
        }

        public Result(Exception e) {
            super(e);
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxAddressShippingOrderValidateTask.class);

    /**
     * Assigned from outside this class before the task runs; a null value makes the validation
     * call throw, and the task then posts a failure Result.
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
    protected Result protectedDoInBackground(SwissPostBoxAddressDto... params) {
        try {
            // Only the first argument is used. An empty array throws inside the try and comes back
            // as a failure Result.
            SwissPostBoxAddressDto params0 = params[0];
            swissPostBoxService.validateAddress(params0);
            // Any outcome of validateAddress other than an exception counts as a valid address.
            return new Result();
        } catch (Exception e) {
            EpofLog.e(LOGGER, "Address Validation throws exception", e);
            return new Result(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(Result result) {
        // re-enable orientation changes
        unlockScreenOrientation();
        // hide waiting dialog
        hideProgress();
        // Posted for success and failure alike; subscribers tell the two apart by checking the
        // Result for an exception.
        EpofApplication.getEventBus().post(result);
    }
}
