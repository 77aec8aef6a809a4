/*
 * Base for background tasks that run one unit of work off the UI thread and return failures as a
 * typed error result instead of throwing. doInBackground first checks the network, then calls the
 * subclass's protectedDoInBackground up to MAX_TRIES times, running a data sync between tries when
 * a ConflictException is raised. A TermsAndConditionException stores a TaskBuilder for this task,
 * and onPostExecute then starts the terms check task with it instead of handing the result to
 * protectedOnPostExecute. Error results are built by reflection from getResultType, so that class
 * needs a public constructor taking an Exception. The progress dialog and orientation helpers rely
 * on initialize having run after injection.
 */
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

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseTaskWithDisableShowProgress<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements BaseTaskWithDisableShowProgressInterface<Params, Progress, Result> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseTaskWithDisableShowProgress.class);
    /**
     * Number of protectedDoInBackground attempts per execution; with 2, a conflict on the first
     * attempt gets one sync and one retry.
     */
    protected static final int MAX_TRIES = 2;
    @RootContext
    protected Context ctx;
    /**
     * Filled from the same root context as ctx; DeviceRotation is built from it in initialize.
     */
    @RootContext
    protected Activity activity;
    @Bean
    protected SynchronizationService mSynchronizationService;
    @Bean
    protected EpofDeviceInfo deviceInfo;
    protected ProgressDialog mProgressDialog;
    /**
     * Only used as the starting value of showProgressWithMultipleMessage, so that flag starts
     * false.
     */
    private Boolean TNB_CHECK_ENABLED = false;

    private DeviceRotation mDeviceRotation;

    /**
     * Written on the background thread when the terms are not accepted and read in onPostExecute
     * on the UI thread.
     */
    private TaskBuilder continueTaskBuilder = null;

    /**
     * Milliseconds a RUNNING task must have been running before canBeRestarted reports it as
     * restartable.
     */
    public static final long JUST_STARTED_LIMIT = 1000;

    /**
     * Stored and exposed through its getter and setter; nothing in this class reads it.
     */
    protected Boolean showProgressWithMultipleMessage = TNB_CHECK_ENABLED;

    /**
     * Wall-clock start of the attempts; 0 means they have not started yet.
     */
    private long mStartTimeMillis = 0L;

    /**
     * Method use to initialize the task, must be called in a method annotated with @AfterInject in each concrete class
     */
    protected void initialize() {

        // Guard keeps a repeated initialize call from replacing the DeviceRotation already in use.
        if (mDeviceRotation == null) {
            mDeviceRotation = new DeviceRotation(activity);
        }
    }

    /**
     * Defaults to true, so every task fails fast with NoNetworkAvailableException when offline
     * unless a subclass overrides this to return false.
     */
    protected boolean isNetworkNeeded() {
        EpofLog.i(LOGGER, " --> isNetworkNeeded()");
        return true;
    }

    public boolean isNetworkAvailable() {
        return deviceInfo.isNetworkAvailable();
    }

    /**
     * method to publish asynctask intermediate events
     */
    public void publishEvent(final AsyncTaskResult<? extends AsyncTaskResult> result) {
        // Sends an intermediate result to event bus subscribers without waiting for onPostExecute.
        EpofApplication.getEventBus().post(result);
    }

    protected void showCancelableProgress(Context context, String message, int style, final Runnable cancelCallback) {
        // Reuses a dialog created by an earlier showProgress or showCancelableProgress call, so
        // both share one dialog instance.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }

        mProgressDialog.setProgressStyle(style);
        // Unlike showProgress, the dialog can be cancelled; only the Cancel button runs
        // cancelCallback, a back-press dismissal does not.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage(message);
        // cancelCallback must be non-null, since it is run without a check when the button is
        // pressed.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelCallback.run();
                    }
                }

        );
        mProgressDialog.show();
    }

    /**
     * Execute protectedDoInBackground between synchronization when required
     */
    @Override
    final protected Result doInBackground(final Params... params) {
        // Holds the last ConflictException so that, if every attempt conflicts, the error result
        // carries it.
        ConflictException conflictException = null;
        // Cleared first so a terms request from an earlier run of this instance cannot start the
        // terms flow in onPostExecute.
        continueTaskBuilder = null;

        // Checked before the start time is set, so an offline run leaves mStartTimeMillis at 0 and
        // never calls protectedDoInBackground.
        if (isNetworkNeeded() && !isNetworkAvailable()) {
            Result error = createExceptionTaskResult(new NoNetworkAvailableException());
            return error;
        }

        setStartTime();
        // Example with MAX_TRIES 2: conflict, sync, conflict, sync, then the loop ends and the
        // second ConflictException is wrapped; conflict then success returns the success result.
        for (int i = 0; i < MAX_TRIES; i++) {
            try {
                return protectedDoInBackground(params);
            } catch (ConflictException e) {
                conflictException = e;
                // A failed sync is only logged; the next attempt still runs.
                try {
                    EpofLog.d(LOGGER, "Conflict occurred - Sync data and retry operation");
                    //Sync should not raise exception, check only logs when something wrong
                    execSyncToFixConflict(params);
                    // Runs only if the sync did not throw, letting the subclass adjust params
                    // before the retry.
                    updateParamsAfterSync(params);
                } catch (Exception syncException) {
                    EpofLog.e(LOGGER, "Sync after conflict failed");
                }
            } catch (TermsAndConditionException termsAndConditionException) {
                EpofLog.d(LOGGER, "TNB is not accepted, show TNB disclaimer...");
                // Captures this task's class and params for the terms check task; the loop stops
                // without further attempts.
                continueTaskBuilder = new TaskBuilder(this.getClass(), params);
                break;
            }
        }

        // Return the result with the last conflict exception, if any
        Result error = createExceptionTaskResult(conflictException);
        // After a terms interruption with no earlier conflict, conflictException is null, so the
        // error result is built with a null exception.
        return error;
    }

    // This is called when there is some Post ConflictException to be done (remove a list of ids in db for example)
    protected void updateParamsAfterSync(Params... params) {
    }

    /**
     * Runs on the UI thread. If a terms request was recorded, the progress is hidden and
     * protectedOnPostExecute is not called for this run; otherwise a
     * TermsAndConditionNotAcceptedException from the subclass is logged rather than propagated.
     */
    @Override
    final protected void onPostExecute(Result result) {
        if (continueTaskBuilder != null) {
            hideProgress();
            // Check the terms and conditions, then continue with the interrupted task
            CheckTermsAndConditionsStateTask_.getInstance_(ctx).execute(
                    new CheckTermsAndConditionsParameter(TermsAndConditionsType.Payment, continueTaskBuilder));
        } else {
            try {
                protectedOnPostExecute(result);
            } catch (TermsAndConditionNotAcceptedException termsAndConditionNotAcceptedException) {
                EpofLog.e(LOGGER, "TNB acceptation process failed...", termsAndConditionNotAcceptedException);
            }
        }
    }

    /**
     * Force the synchronization to fix the data issue that has raised the conflict exception<br>
     * This method is called after a conflictException is raised.<br>
     * To force synchronisation mSynchronizationService.syncUserDataSynchronization could be call in this method
     */
    protected void execSyncToFixConflict(Params[] params) throws EpofException {
        //execute sync before calling protectedDoInBackground on the same thread
        mSynchronizationService.syncUserDataSynchronization(null);
    }

    /**
     * Create the Result when exception occurred
     *
     * @param ex Exception
     * @return Result
     */
    private Result createExceptionTaskResult(Exception ex) {
        // Stays null when the reflection fails, for example with no public constructor taking
        // Exception, and that null then reaches protectedOnPostExecute.
        Result error = null;
        try {
            Class<? extends AsyncTaskResult> resultErrorType = getResultType();
            EpofLog.d(LOGGER, "Result error class : " + resultErrorType.getCanonicalName());
            if (AsyncTaskResult.class.isAssignableFrom(resultErrorType)) {
                EpofLog.d(LOGGER, "Create the exception result");
                // Logs every public constructor before the lookup, so a failed getConstructor can
                // be matched against what exists.
                for (Constructor constructor : resultErrorType.getConstructors()) {
                    EpofLog.i(LOGGER, " constructors available : " + constructor);
                }
                // getConstructor needs the exact parameter type Exception; a constructor taking a
                // subclass such as ConflictException does not match.
                Constructor<? extends AsyncTaskResult> constructor = resultErrorType.getConstructor(Exception.class);
                // Result is erased at runtime, so this cast does not check the type.
                error = (Result) constructor.newInstance(ex);
            }
        } catch (Exception creationEx) {
            //Log exception during creation
            EpofLog.e(LOGGER, "Create the exception result failed", creationEx);
        }

        if (error == null) {
            //Log exception during creation
            EpofLog.e(LOGGER, "Create the exception result failed");
        }
        return error;
    }

    //UI implementation

    protected void showProgress(int messageId) {
        // Not cancelable, so the dialog stays until hideProgress dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(ctx);
        }
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(ctx.getString(messageId));
        mProgressDialog.show();
    }

    protected void hideProgress() {
        // Any failure to dismiss is logged and swallowed so the caller continues.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception ex) {
            EpofLog.w(LOGGER, "Failed to dismiss the dialog", ex);
        }
    }

    /**
     * setMax, setProgress and setProgressNumberFormat assume a dialog already exists from
     * showProgress or showCancelableProgress; with none they throw NullPointerException.
     */
    protected void setMax(int i) {
        mProgressDialog.setMax(i);
    }

    protected void setProgress(int i) {
        mProgressDialog.setProgress(i);
    }

    protected void setProgressNumberFormat(String fileNameProgressNumberFormat) {
        mProgressDialog.setProgressNumberFormat(fileNameProgressNumberFormat);
    }

    /**
     * Both orientation helpers require initialize to have created mDeviceRotation first.
     */
    protected void lockScreenOrientation() {
        mDeviceRotation.lockScreenOrientation();
    }

    protected void unlockScreenOrientation() {
        mDeviceRotation.unlockScreenOrientation();
    }

    //GETTERS FOR showProgress concerning fields
    public Boolean getShowProgressWithMultipleMessage() {
        return showProgressWithMultipleMessage;
    }

    public void setShowProgressWithMultipleMessage(Boolean showProgressWithMultipleMessage) {
        this.showProgressWithMultipleMessage = showProgressWithMultipleMessage;
    }

    //abstract methods
    protected abstract Result protectedDoInBackground(Params... params) throws ConflictException;

    protected abstract void protectedOnPostExecute(Result result);

    /**
     * Class used to build error results by reflection; it must expose a public constructor taking
     * a single Exception.
     */
    protected abstract Class<? extends AsyncTaskResult> getResultType();

    /**
     * Left to each concrete task; this class itself never reads such a flag.
     */
    @Override
    public abstract void setDisableShowProgress(boolean disableShowProgress);

    private void setStartTime() {

        // Recorded once per execution, just before the first attempt; retries do not reset it.
        mStartTimeMillis = System.currentTimeMillis();

    }

    private double getElapsedTime() {

        // Milliseconds since setStartTime, widened to double.
        return System.currentTimeMillis() - mStartTimeMillis;

    }

    /**
     * Can we restart this AsyncTask.<br />
     * Return true when the task status is FINISHED
     * or whether the task is blocked in RUNNING status (takes more than {@link #JUST_STARTED_LIMIT} ms).
     *
     * @return can we restart the task?
     */
    public boolean canBeRestarted() {

        // PENDING is never restartable. Example: RUNNING with a start 1500 ms ago gives 1500 >=
        // 1000, so true; 400 ms ago gives false; RUNNING while mStartTimeMillis is still 0, as
        // during the network check, gives false.
        return (getStatus() == Status.FINISHED
                || (getStatus() == Status.RUNNING && (mStartTimeMillis != 0.0 && getElapsedTime() >= JUST_STARTED_LIMIT)));

    }

}
