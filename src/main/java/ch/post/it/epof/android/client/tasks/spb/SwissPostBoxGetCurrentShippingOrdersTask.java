/*
 * Loads the current shipping orders in the background and posts them as a Result on the
 * application event bus. Screen orientation is locked and a wait dialog is shown while the request
 * runs.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.spb.GridResponseOfSwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class SwissPostBoxGetCurrentShippingOrdersTask
	extends BaseTask<Void, Void, SwissPostBoxGetCurrentShippingOrdersTask.Result>
{

	private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxGetCurrentShippingOrdersTask.class);

	@Bean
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
	protected Result protectedDoInBackground(Void... params)
		throws ConflictException
	{
		try {
			GridResponseOfSwissPostBoxShippingOrderDto currentShippingOrders = swissPostBoxService
				.getCurrentShippingOrders();
			return new Result(currentShippingOrders);
		} catch (Exception e) {
			EpofLog.w(LOGGER, "error while getting all currentShippingOrders.", e);
			return new Result(e);
		}
	}

	@Override
	protected void protectedOnPostExecute(Result result) {
		unlockScreenOrientation();
		hideProgress();
		EpofApplication.getEventBus().post(result);
	}

	/**
	 * Holds either the grid response from the service or the exception caught while fetching it.
	 */
	public static class Result
		extends AsyncTaskResult<GridResponseOfSwissPostBoxShippingOrderDto>
	{

		public Result(GridResponseOfSwissPostBoxShippingOrderDto result) {
			super(result);
		}

		public Result(Exception e) {
			super(e);
		}
	}

}
