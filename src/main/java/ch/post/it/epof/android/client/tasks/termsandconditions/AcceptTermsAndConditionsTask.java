/*
 * Records the user's acceptance of the agreement. In the background it passes the stored parameter
 * and the root Context to AgreementManager. When the work completes, the result is posted as a
 * sticky event whatever it contains. If the result succeeded and has type ACCEPT_AGREMENT, a toast
 * tells the user whether acceptance held. On acceptance, either the follow-up task from the
 * parameter is started or a TermsAndConditionsStateOutTaskResult is posted. The parameter is kept
 * in mParams because protectedOnPostExecute needs it after the background step.
 */
package ch.post.it.epof.android.client.tasks.termsandconditions;

import android.content.Context;
import android.widget.Toast;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionNotAcceptedException;
import ch.post.it.epof.android.client.process.agreement.AgreementManager;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.tasks.parameter.CheckTermsAndConditionsParameter;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateOutTaskResult;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateTaskResult;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateTaskResult.TaskResultItem.ResultType;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class AcceptTermsAndConditionsTask extends BaseTask<CheckTermsAndConditionsParameter, Void, TermsAndConditionsStateTaskResult> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AcceptTermsAndConditionsTask.class);

    @Bean
    AgreementManager mAgreementManager;

    /**
     * Assigned in protectedDoInBackground and read in protectedOnPostExecute; it stays null until
     * the background step has run.
     */
    private CheckTermsAndConditionsParameter mParams;

    @RootContext
    Context mContext;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.tnb_waiting_progress_msg);
    }

    @Override
    protected TermsAndConditionsStateTaskResult protectedDoInBackground(final CheckTermsAndConditionsParameter... params) {
        // save internally
        this.mParams = params[0];
        // Only the first parameter is used. An empty array throws before the manager is called.
        return mAgreementManager.userAcceptedAgreement(mParams, mContext);
    }

    @Override
    protected void protectedOnPostExecute(final TermsAndConditionsStateTaskResult result) throws TermsAndConditionNotAcceptedException {
        hideProgress();
        // Posted sticky before any branching, so subscribers that register later still receive the
        // raw result whichever path follows.
        EpofApplication.getEventBus().postSticky(result);
        if (result.isSucceeded() && result.getResult().getTaskResultType() == ResultType.ACCEPT_AGREMENT) {
            // functional error or success...
            if (!result.isSucceeded() || (result.isSucceeded() && !result.getResult().getuserHasAccept())) {
                // error path
                Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.tnb_async_process_error), mContext.getResources()
                        .getString(R.string.tnb_accept_process_name)), Toast.LENGTH_LONG).show();
                // On refusal the out-result is posted before the exception is thrown, so listeners
                // learn the outcome even though the throw leaves this method.
                EpofApplication.getEventBus().postSticky(TermsAndConditionsStateOutTaskResult.getInstance(result));
                throw new TermsAndConditionNotAcceptedException("User hasn't accepted the agreement disclaimer...");
            } else {
                // success
                Toast.makeText(mContext,
                        String.format(mContext.getResources().getString(R.string.tnb_accept_finish_success_msg), mContext.getResources()
                                .getString(R.string.tnb_accept_process_name)), Toast.LENGTH_LONG).show();

                // When a continue-task builder is present, it creates the next task for the same
                // Context and executes it with its stored parameters. In that case no out-result
                // is posted here.
                if (this.mParams.getContinueTaskBuilder() != null) {
                    this.mParams.getContinueTaskBuilder().createTask(mContext)
                            .execute(this.mParams.getContinueTaskBuilder().gettaskParametes());
                } else {
                    // say to UI the async process is success.
                    EpofLog.i(LOGGER, "Call done by loader, ...");
                    EpofApplication.getEventBus().postSticky(TermsAndConditionsStateOutTaskResult.getInstance(result));
                }
            }
        }
    }

    @Override
    protected Class<TermsAndConditionsStateTaskResult> getResultType() {
        return TermsAndConditionsStateTaskResult.class;
    }
}
