/*
 * Asks the Swiss Post Box service whether an address may be used for a new shipping order, and
 * posts the service's check on the event bus. Like the other tasks here, it locks orientation and
 * shows progress before the call, then undoes both afterwards. The task itself does not interpret
 * the check.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressCheckDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells whether address for creating new shipment order is a valid address or
 * not.
 */
public class SwissPostBoxAddressShippingForOrderAllowedTask
        extends BaseTask<SwissPostBoxAddressDto, Void, SwissPostBoxAddressShippingForOrderAllowedTask.Result> {

	private static final Logger LOGGER = LoggerFactory.getLogger(
			SwissPostBoxAddressShippingForOrderAllowedTask.class);

	/**
	 * Set outside this class before execution; the background call depends on it.
	 */
	SwissPostBoxRestService swissPostBoxService;

	@Override
	protected Class<SwissPostBoxAddressShippingForOrderAllowedTask.Result> getResultType() {
		return SwissPostBoxAddressShippingForOrderAllowedTask.Result.class;
	}

	@Override
	protected void onPreExecute() {
		lockScreenOrientation();
		showProgress(R.string.wait4generic);
	}

	@Override
	protected Result protectedDoInBackground(SwissPostBoxAddressDto... addressesToValidate) {
		Result result;
		try {
			// Only the first address is checked. Further arguments are ignored, and an empty call
			// fails here and is caught below.
			SwissPostBoxAddressDto swissPostBoxAddressDto = addressesToValidate[0];
			// The check is passed through unread, so deciding whether the address is allowed is
			// left to whoever handles the Result.
			SwissPostBoxAddressCheckDto swissPostBoxAddressCheckDto = swissPostBoxService.checkAddressAllowed(
					swissPostBoxAddressDto);

			result = new Result(swissPostBoxAddressCheckDto);
		} catch (Exception e) {
			EpofLog.e(LOGGER, "Address Validation throws exception", e);
			// Any exception, from an empty argument list to a failed request, becomes an error
			// Result rather than propagating.
			result = new Result(e);
		}

		return result;
	}

	@Override
	protected void protectedOnPostExecute(Result res) {
		unlockScreenOrientation();
		hideProgress();
		// Posted for success and failure alike, so subscribers must handle both.
		EpofApplication.getEventBus().post(res);

	}

	public static class Result
	        extends AsyncTaskResult<Void> {

		// address check returned by the service
		SwissPostBoxAddressCheckDto swissPostBoxAddressCheckDto;

		public Result(SwissPostBoxAddressCheckDto swissPostBoxAddressCheckDto) {
			// Explicit no-argument super call, leaving the exception side of AsyncTaskResult to
			// its default.
			super();
			this.swissPostBoxAddressCheckDto = swissPostBoxAddressCheckDto;

		}

		public Result(Exception e) {
			super(e);
		}

		/**
		 * Returns null when this Result was built from an exception.
		 */
		public SwissPostBoxAddressCheckDto getShippingAddressCheck() {
			return this.swissPostBoxAddressCheckDto;
		}

	}

}
