/*
 * Sends a new shipping order to the Swiss Post Box service in the background. Before the call, it
 * locks the orientation and shows a progress dialog. Afterwards, it unlocks and hides both and
 * posts a Result on the event bus. The Result carries the request that was sent rather than a
 * service reply, or the exception on failure.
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

public class SwissPostBoxAddShippingOrderTask
        extends BaseTask<SwissPostBoxShippingOrderRequestDto, Void, SwissPostBoxAddShippingOrderTask.Result> {

	private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxAddShippingOrderTask.class);

	/**
	 * Assigned from outside, by SwissPostBoxAddShippingOrderTask_.init_, before execution.
	 */
	SwissPostBoxRestService swissPostBoxService;

	@Override
	protected Class<SwissPostBoxAddShippingOrderTask.Result> getResultType()
	{
		return SwissPostBoxAddShippingOrderTask.Result.class;
	}

	@Override
	protected void onPreExecute()
	{
		lockScreenOrientation();
		showProgress(R.string.wait4generic);
	}

	@Override
	protected Result protectedDoInBackground(SwissPostBoxShippingOrderRequestDto... swissPostBoxTransferShipmentDtos)
	{
		Result result;
		try
		{
			// Only the first argument is used. With no arguments, the index error is caught below
			// and returned as an error Result.
			SwissPostBoxShippingOrderRequestDto newShippingOrder = swissPostBoxTransferShipmentDtos[0];
			// Nothing is read back from the service, so success here means only that no exception
			// was thrown.
			swissPostBoxService.addNewShippingOrder(newShippingOrder);

			result = new Result(newShippingOrder);
		}
		catch (Exception e)
		{
			// Failures are logged at warning level and turned into a Result, so callers learn of
			// them only through the event bus.
			EpofLog.w(LOGGER, "Transfer: error on transfer profile", e);
			result = new Result(e);
		}

		return result;
	}

	@Override
	protected void protectedOnPostExecute(Result res)
	{
		unlockScreenOrientation();
		hideProgress();
		EpofApplication.getEventBus().post(res);

	}

	public static class Result
	        extends AsyncTaskResult<Void> {

        /**
         * Null when the Result was built from an exception.
         */
        private SwissPostBoxShippingOrderRequestDto swissPostBoxShippingOrderRequestDto;

        public SwissPostBoxShippingOrderRequestDto getSwissPostBoxShippingOrderRequestDto() {
            return swissPostBoxShippingOrderRequestDto;
        }

        /**
         * Uses AsyncTaskResult's no-argument constructor, then keeps the order that was sent.
         */
        public Result(SwissPostBoxShippingOrderRequestDto swissPostBoxShippingOrderRequestDto)
        {
            this.swissPostBoxShippingOrderRequestDto = swissPostBoxShippingOrderRequestDto;
        }

        public Result(Exception e)
		{
			super(e);
		}

	}

}
