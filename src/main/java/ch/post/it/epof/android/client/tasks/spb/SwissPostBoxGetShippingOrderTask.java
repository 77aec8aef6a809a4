/*
 * Fetches one Swiss Post Box shipping order by id in the background and publishes the outcome on
 * the application event bus. onPreExecute locks orientation and shows a wait dialog,
 * protectedDoInBackground calls the REST service and wraps either the DTO or the exception in a
 * Result, and protectedOnPostExecute releases the orientation, hides the dialog and posts that
 * Result.
 */
package ch.post.it.epof.android.client.tasks.spb;

import android.app.Activity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwissPostBoxGetShippingOrderTask extends BaseTask<Integer, Void, SwissPostBoxGetShippingOrderTask.Result>
{

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxGetShippingOrderTask.class);

    SwissPostBoxRestService swissPostBoxService;

    Activity mContext;

    @Override
    protected Class<Result> getResultType()
    {
        return Result.class;
    }

    @Override
    protected void onPreExecute()
    {
        lockScreenOrientation();
        showProgress(R.string.wait4generic);
    }

    @Override
    protected Result protectedDoInBackground(final Integer... params) throws ConflictException
    {
        try
        {
			// Only params[0] is read, as the order id; calling with no argument throws inside the
			// try and ends as a failed Result, not a crash.
			SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto = swissPostBoxService.getShippingOrder(params[0]);
			return new Result(swissPostBoxShippingOrderDto);
		}
		catch (Exception exception)
		{
			// Any exception, ConflictException included, is logged and returned, so subscribers
			// must check the Result for an error.
			EpofLog.e(LOGGER, "error while getting a shippingOrder.", exception);
			return new Result(exception);
		}
    }

    @Override
    protected void protectedOnPostExecute(Result item)
    {
        unlockScreenOrientation();
        hideProgress();
        // Success and failure arrive as the same Result type and are told apart through
        // AsyncTaskResult.
        EpofApplication.getEventBus().post(item);
    }

    /**
	 * <p>
	 * A wrapper around the {@link AsyncTaskResult} with the expected type.
	 * </p>
	 */
	public static class Result extends AsyncTaskResult<SwissPostBoxShippingOrderDto>
	{

		public Result(SwissPostBoxShippingOrderDto result)
		{
			super(result);
		}

		public Result(Exception ex)
		{
			super(ex);
		}

	}

}
