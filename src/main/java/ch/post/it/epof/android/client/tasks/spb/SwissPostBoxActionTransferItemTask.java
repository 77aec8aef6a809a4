/*
 * Transfers Swiss Post Box items as a background task. Before the work starts, it locks the screen
 * orientation and shows a progress dialog. The REST call then runs in the background, and
 * afterwards the outcome is posted on the application event bus. When any item succeeds, the
 * documents named in the request are synchronized again.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxItemsActionResultDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxTransferShipmentDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwissPostBoxActionTransferItemTask
    extends BaseTask<SwissPostBoxTransferShipmentDto, Void, SwissPostBoxActionTransferItemTask.Result>
{

	private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxActionTransferItemTask.class);

	/**
	 * Not assigned in this class; SwissPostBoxActionTransferItemTask_.init_ sets it before the
	 * task runs.
	 */
	SwissPostBoxRestService swissPostBoxService;

	@Override
	protected Class<SwissPostBoxActionTransferItemTask.Result> getResultType()
	{
		return SwissPostBoxActionTransferItemTask.Result.class;
	}

	@Override
	protected void onPreExecute()
	{
		lockScreenOrientation();
		showProgress(R.string.wait4generic);
	}

	@Override
	protected Result protectedDoInBackground(SwissPostBoxTransferShipmentDto... swissPostBoxTransferShipmentDtos)
	{
		Result result;
		try
		{
			// Only the first argument is used. A call with no arguments throws here and ends as an
			// error Result through the catch below.
			SwissPostBoxTransferShipmentDto swissPostBoxTransferShipmentDto = swissPostBoxTransferShipmentDtos[0];
			SwissPostBoxItemsActionResultDto itemsActionResultDto = swissPostBoxService.doItemsActionTransfer(
					swissPostBoxTransferShipmentDto);
			// Sync is skipped when every item failed. Otherwise all document ids of the request
			// are synced, including those whose transfer failed.
			if (itemsActionResultDto.hasAnySuccessfullResult())
			{
				mSynchronizationService.syncDocumentsByIdSynchronizationFor(
						Arrays.asList(swissPostBoxTransferShipmentDto.getDocumentIds()));
			}

			result = new Result(itemsActionResultDto);
		}
		catch (Exception e)
		{
			EpofLog.e(LOGGER, "Transfer: error on transfer profile", e);
			// Any failure, including one raised by the sync, becomes an error Result instead of
			// propagating, so protectedOnPostExecute always has something to post.
			result = new Result(e);
		}

		return result;
	}

	@Override
	protected void protectedOnPostExecute(Result res)
	{
		unlockScreenOrientation();
		hideProgress();
		// Subscribers get the Result whether it carries the service response or an exception.
		EpofApplication.getEventBus().post(res);

	}

	public static class Result
	        extends SwissPostBoxItemsActionResult
	{

		public Result(SwissPostBoxItemsActionResultDto shipResults)
		{
			super(shipResults);
		}

		public Result(Exception e)
		{
			super(e);
		}

	}

}
