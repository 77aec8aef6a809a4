/*
 * Fetches the current account and its current profile in one background run and broadcasts them on
 * the application event bus. onPreExecute locks orientation and shows a wait dialog, and
 * protectedDoInBackground makes the two REST calls. protectedOnPostExecute undoes the UI changes
 * and then posts a Result.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAccountDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxProfileDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class SwissPostBoxGetAccountTask
	extends BaseTask<Void, Void, SwissPostBoxGetAccountTask.Result>
{

	private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxGetAccountTask.class);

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
	protected Result protectedDoInBackground(Void... params) {
		try {
			final SwissPostBoxAccountDto account = swissPostBoxService.getCurrentAccount();
			final SwissPostBoxProfileDto profile = swissPostBoxService.getCurrentProfile();
			return new Result(new SpbAccountAndProfileInfo(account, profile));
		} catch (Exception e) {
			EpofLog.e(LOGGER, "Destroy: error on getting swissPostBoxItemsActionResult ", e);
			return new Result(e);
		}
	}

	/**
	 * Non-static inner class, so each instance holds a reference to the enclosing task.
	 */
	public class SpbAccountAndProfileInfo
	{

		private SwissPostBoxAccountDto mAccountDto;

		private SwissPostBoxProfileDto mProfileDto;

		public SpbAccountAndProfileInfo(SwissPostBoxAccountDto accountDto, SwissPostBoxProfileDto profileDto) {
			mAccountDto = accountDto;
			mProfileDto = profileDto;
		}

		public SwissPostBoxAccountDto getAccountDto() {
			return mAccountDto;
		}

		public SwissPostBoxProfileDto getProfileDto() {
			return mProfileDto;
		}
	}

	@Override
	protected void protectedOnPostExecute(Result result) {
		unlockScreenOrientation();
		hideProgress();
		EpofApplication.getEventBus().post(result);
	}

	/**
	 * Wraps either the combined account and profile info or the caught exception; the task creates
	 * it only through these two constructors.
	 */
	public static class Result
		extends AsyncTaskResult<SpbAccountAndProfileInfo>
	{

		public Result(SpbAccountAndProfileInfo result) {
			super(result);
		}

		public Result(Exception e) {
			super(e);
		}
	}

}
