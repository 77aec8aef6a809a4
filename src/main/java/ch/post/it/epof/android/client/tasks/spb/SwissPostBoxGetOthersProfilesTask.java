/*
 * Requests the profile list from getOthersProfilesForCurrentAccount in the background. The list,
 * or the failure, is posted as a Result on the application event bus. Orientation is locked and a
 * wait dialog is shown from onPreExecute until protectedOnPostExecute.
 */
package ch.post.it.epof.android.client.tasks.spb;

import android.app.Activity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxProfileDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class SwissPostBoxGetOthersProfilesTask
	extends BaseTask<Void, Void, SwissPostBoxGetOthersProfilesTask.Result>
{

	private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxGetOthersProfilesTask.class);

	@Bean
	SwissPostBoxRestService swissPostBoxService;

	/**
	 * Annotated for injection of the root Activity by AndroidAnnotations.
	 */
	@RootContext
	Activity mContext;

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
			List<SwissPostBoxProfileDto> swissPostBoxProfileDto = swissPostBoxService.getOthersProfilesForCurrentAccount();
			return new Result(swissPostBoxProfileDto);
		} catch (Exception e) {
			EpofLog.e(LOGGER, "error while getting all profile.", e);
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
	 * Carries the list exactly as the service returned it; no copy or null check is made here.
	 */
	public static class Result
		extends AsyncTaskResult<List<SwissPostBoxProfileDto>>
	{

		public Result(List<SwissPostBoxProfileDto> result) {
			super(result);
		}

		public Result(Exception e) {
			super(e);
		}
	}

}
