/*
 * Rejects Swiss Post Box items off the UI thread and publishes the outcome on the application
 * event bus. Before the run, the task locks screen orientation and shows a reject wait message.
 * The background step calls the REST reject action and, when any item succeeded, synchronizes
 * documents for the folders named in the request. The response or the caught exception is wrapped
 * in Result. The post step unlocks orientation, hides the progress and posts that Result.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxItemsActionResultDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxRejectActionDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Background metier implementation to reject items
 */
public class SwissPostBoxRejectItemTask
		extends
		BaseTask<SwissPostBoxRejectActionDto, Void, SwissPostBoxRejectItemTask.Result>
{
	private final static Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxRejectItemTask.class);

	/**
	 * service
	 */
	SwissPostBoxRestService    swissPostBoxService;


	@Override
	protected Class<Result> getResultType()
	{
		return Result.class;
	}

	@Override
	protected void onPreExecute()
	{
		lockScreenOrientation();
		showProgress(R.string.wait4reject_spb);
	}

	@Override
	protected Result protectedDoInBackground(SwissPostBoxRejectActionDto... pSwissPostBoxRejectActionDto)
	{
		try
		{
			// Only the first argument is used. An empty array throws inside the try and comes back
			// as an error Result.
			SwissPostBoxRejectActionDto swissPostBoxActionParameter = pSwissPostBoxRejectActionDto[0];

			// Launch the service
			SwissPostBoxItemsActionResultDto swissPostBoxItemsActionResult = swissPostBoxService
					.doItemsActionReject(swissPostBoxActionParameter);
			// Folder sync runs only when at least one item succeeded, so a fully failed reject
			// triggers no refresh. An exception from the sync is caught below and replaces the
			// service response with an error Result.
			if (swissPostBoxItemsActionResult.hasAnySuccessfullResult())
			{
				mSynchronizationService
						.syncDocumentsSynchronizationForFolders(swissPostBoxActionParameter.getFolderIdsForSync());
			}
			return new Result(swissPostBoxItemsActionResult);
		}
		catch (Exception e)
		{
			EpofLog.e(LOGGER, "error on getting swissPostBoxItemsActionResult ", e);
			return new Result(e);
		}

	}

	@Override
	protected void protectedOnPostExecute(Result pResult)
	{
		unlockScreenOrientation();
		hideProgress();
		// Subscribers receive the Result type whether the call succeeded or failed, and must tell
		// the two apart from its content.
		EpofApplication.getEventBus().post(pResult);

	}

	/**
	 * The result of an <code>SwissPostBoxRejectItemTask</code>
	 */
	public static class Result
			extends SwissPostBoxItemsActionResult
	{

		/**
		 * Result with DTO
		 *
		 * @param pSwissPostBoxItemsActionResultDto
		 */
		public Result(SwissPostBoxItemsActionResultDto pSwissPostBoxItemsActionResultDto)
		{
			super(pSwissPostBoxItemsActionResultDto);
		}

		/**
		 * Result with exception
		 *
		 * @param pException
		 */
		public Result(Exception pException)
		{
			super(pException);
		}
	}

}
