package ch.post.it.epof.android.client.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.domain.model.TermsAndConditionsType;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionNotAcceptedException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.exception.technical.NoNetworkAvailableException;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService;
import ch.post.it.epof.android.client.tasks.parameter.CheckTermsAndConditionsParameter;
import ch.post.it.epof.android.client.ui.utils.DeviceRotation;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.lang.reflect.Constructor;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for the app's network tasks. It checks the network, retries once after a sync conflict, and
 * reroutes to the terms check when the terms were not accepted.
 */
@EBean
public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements
    BaseTaskInterface<Params, Progress, Result> {

	/**
	 * One normal attempt plus one retry after a full user-data sync. A second conflict ends the
	 * loop with an exception result.
	 */
	protected static final int MAX_TRIES = 2;
	/**
	 * In milliseconds: a running task counts as restartable only after 1000 ms, for example 1500
	 * ms after it started.
	 */
	public static final long JUST_STARTED_LIMIT = 1000;
	private static final Logger LOGGER = LoggerFactory.getLogger(BaseTask.class);
	private Boolean TNB_CHECK_ENABLED = false;

	@RootContext
	protected Context ctx;
	@RootContext
	protected Activity activity;

	@Bean
	protected SynchronizationService mSynchronizationService;
	@Bean
	protected EpofDeviceInfo deviceInfo;

	protected ProgressDialog mProgressDialog;
	private DeviceRotation mDeviceRotation;

	private TaskBuilder continueTaskBuilder = null;
	/**
	 * Instance fields are set in declaration order, so this takes the flag's value of false.
	 */
	protected Boolean showProgressWithMultipleMessage = TNB_CHECK_ENABLED;
	private long mStartTimeMillis = 0;

	@AfterInject
	protected void initialize() {
		if (mDeviceRotation == null) {
			mDeviceRotation = new DeviceRotation(activity);
		}
	}

	/**
	 * @return Return true if a network is required to execute the task. Should return false if a network connection is not required.
	 */
	protected boolean isNetworkNeeded() {
		EpofLog.i(LOGGER, " --> isNetworkNeeded()");
		return true;
	}

	/**
	 * @return Return true if a network connection is available.
	 * @see EpofDeviceInfo#isNetworkAvailable()
	 */
	public boolean isNetworkAvailable() {
		return deviceInfo.isNetworkAvailable();
	}

	/**
	 * @param result The AsyncTaskResult to publish on the event bus.
	 */
	public void publishEvent(final AsyncTaskResult<? extends AsyncTaskResult> result) {
		EpofApplication.getEventBus().post(result);
	}

	/**
	 * Reuses an existing dialog. cancelCallback runs on the negative button and must be non-null
	 * when that button is clicked.
	 */
	protected void showCancelableProgress(Context context, String message, int progressStyle, final Runnable cancelCallback) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
		}
		mProgressDialog.setProgressStyle(progressStyle);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setMessage(message);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelCallback.run();
				}
			});
		mProgressDialog.show();
	}

	@Override
	protected final Result doInBackground(Params... params) {
		ConflictException conflictException = null;
		// Cleared so that onPostExecute takes the terms path only when this run actually hit the
		// terms check.
		continueTaskBuilder = null;
		// Returns before setStartTime, so mStartTimeMillis stays 0 and canBeRestarted() is false
		// for this run.
		if (isNetworkNeeded() && !isNetworkAvailable()) {
			return createExceptionTaskResult(new NoNetworkAvailableException());
		}
		setStartTime();

		// maxTries = 2, in case of conflict resolution
		for (int i = 0; i < MAX_TRIES; i++) {
			try {
				return protectedDoInBackground(params);
			} catch (ConflictException e) {
				conflictException = e;
				try {
					EpofLog.d(LOGGER, "Conflict occurred - Sync data and retry operation");
					execSyncToFixConflict(params);
					// Depending on the task conflict resolution, the params may be updated before retrying
					// Here, the conflict resolution is the whole user data sync
					updateParamsAfterSync(params);
				} catch (Exception e2) {
					EpofLog.e(LOGGER, "Sync after conflict failed");
				}
			} catch (TermsAndConditionException e) {
				EpofLog.d(LOGGER, "TNB is not accepted, show TNB disclaimer...");
				// Records this task class and its params so that the terms check can run the task
				// again after acceptance.
				continueTaskBuilder = new TaskBuilder(getClass(), params);
				break;
			}
		}
		// After a terms break, conflictException may still be null. That result is ignored,
		// because onPostExecute takes the terms path instead.
		return createExceptionTaskResult(conflictException);
	}

	/**
	 * In case of TNB is not accepted, we start CheckTermsAndConditionsStateTask to show TNB disclaimer and continue
	 * execute the current task which is failed because of TNB issue.
	 */
	@Override
	protected final void onPostExecute(Result result) {
		// On the terms path, protectedOnPostExecute is never called for this run.
		if (continueTaskBuilder != null) {
			hideProgress();
			CheckTermsAndConditionsStateTask_.getInstance_(ctx).execute(
				new CheckTermsAndConditionsParameter(TermsAndConditionsType.Payment, continueTaskBuilder));
		} else {
			try {
				protectedOnPostExecute(result);
			} catch (TermsAndConditionNotAcceptedException e) {
				EpofLog.e(LOGGER, "TNB acceptation process failed...", e);
			}
		}

	}

	/**
	 * Optionally update the params passed to doInBackground method in case of a conflict occurred. In such case,
	 * all data synchronization are done, so we could update the timestamp/revision of params with their new values.
	 * To process such update, we should store instance wide reference to params passed to doInBbackgroung method.
	 *
	 * @param params The params passed to doInBackground method.
	 */
	protected void updateParamsAfterSync(Params... params) {

	}

	protected void execSyncToFixConflict(Params[] params) throws EpofException {
		mSynchronizationService.syncUserDataSynchronization(null);
	}

	protected abstract Result protectedDoInBackground(Params... params) throws ConflictException;

	protected abstract void protectedOnPostExecute(Result result);

	protected abstract Class<? extends AsyncTaskResult> getResultType();

	/**
	 * The result type needs a public constructor taking an Exception. If it has none, or
	 * construction fails, this returns null.
	 */
	private Result createExceptionTaskResult(Exception e) {
		try {
			Class<? extends AsyncTaskResult> resultType = getResultType();
			EpofLog.d(LOGGER, "Result error class : " + resultType.getCanonicalName());
			if (AsyncTaskResult.class.isAssignableFrom(resultType)) {
				EpofLog.d(LOGGER, "Create the exception result");
				Constructor<?>[] constructors = resultType.getConstructors();
				for (Constructor<?> constructor : constructors) {
					EpofLog.i(LOGGER, " constructors available : " + constructor);
				}
				return (Result) resultType.getConstructor(Exception.class).newInstance(e);
			}
		} catch (Exception e2) {
			EpofLog.e(LOGGER, "Create the exception result failed", e2);
		}
		EpofLog.e(LOGGER, "Create the exception result failed");
		return null;
	}

	protected void showProgress(int progressTextId) {
		// setMax, setProgress and setProgressNumberFormat require this dialog to exist, so
		// showProgress must run before them.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(ctx);
		}
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(ctx.getString(progressTextId));

		mProgressDialog.show();
	}

	protected void hideProgress() {
		// Any exception from dismiss is logged and not passed on, so the caller's post-execute
		// work continues.
		try {
			if (mProgressDialog != null
				&& mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			EpofLog.w(LOGGER, "Failed to dismiss the dialog", e);
		}
	}

	protected void setMax(int max) {
		mProgressDialog.setMax(max);
	}

	protected void setProgress(int value) {
		mProgressDialog.setProgress(value);
	}

	protected void setProgressNumberFormat(String progressNumberFormat) {
		mProgressDialog.setProgressNumberFormat(progressNumberFormat);
	}

	/**
	 * Lock current screen orientation to avoid interruption of the task in case of rotation: the Activity will be recreated and the doInBackground
	 * would then be restarted.
	 * Screen rotation should be reenabled once the the task is finished with {@link #unlockScreenOrientation()}
	 */
	protected void lockScreenOrientation() {
		// Requires initialize() to have run, otherwise mDeviceRotation is null.
		mDeviceRotation.lockScreenOrientation();
	}

	protected void unlockScreenOrientation() {
		mDeviceRotation.unlockScreenOrientation();
	}

	public Boolean getShowProgressWithMultipleMessage() {
		return showProgressWithMultipleMessage;
	}

	public void setShowProgressWithMultipleMessage(Boolean pShowProgressWithMultipleMessage) {
		showProgressWithMultipleMessage = pShowProgressWithMultipleMessage;
	}

	private void setStartTime() {
		mStartTimeMillis = System.currentTimeMillis();
	}

	private double getElapsedTime() {
		return System.currentTimeMillis() - mStartTimeMillis;
	}

	public boolean canBeRestarted() {
		// A task that has finished, or has run for at least JUST_STARTED_LIMIT ms, can be
		// restarted. A pending task cannot.
		return getStatus() == AsyncTask.Status.FINISHED
			|| (getStatus() == AsyncTask.Status.RUNNING
			&& (mStartTimeMillis != 0 && getElapsedTime() >= JUST_STARTED_LIMIT));
	}

}
