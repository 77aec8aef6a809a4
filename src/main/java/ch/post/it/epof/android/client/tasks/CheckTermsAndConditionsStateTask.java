/*
 * Checks whether the user has accepted the terms and conditions, keeping a non-cancelable progress
 * dialog up meanwhile. The background step hands the parameter to
 * AgreementManager.verifyAgreement, and the UI step either shows the PDF disclaimer through the
 * manager or, when the terms are accepted, posts a TermsAndConditionsStateOutTaskResult on the
 * event bus for listeners to continue.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.process.agreement.AgreementManager;
import ch.post.it.epof.android.client.tasks.parameter.CheckTermsAndConditionsParameter;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateOutTaskResult;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateTaskResult;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Task that will fetch the status about terms and conditions
 *
 */
@EBean
public class CheckTermsAndConditionsStateTask extends BaseTask<CheckTermsAndConditionsParameter, Void, TermsAndConditionsStateTaskResult> {

    @Bean
    AgreementManager mAgreementManager;

    /**
     * Saved in the background step and read in the UI step, so the disclaimer receives the same
     * parameter that was checked.
     */
    private CheckTermsAndConditionsParameter mParams;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.tnb_waiting_progress_msg);
    }

    @Override
    protected TermsAndConditionsStateTaskResult protectedDoInBackground(CheckTermsAndConditionsParameter... params) {
        // Only the first parameter is used; calling execute with none throws
        // ArrayIndexOutOfBoundsException.
        mParams = params[0];
        return mAgreementManager.verifyAgreement(mParams, ctx);
    }

    @Override
    protected void protectedOnPostExecute(TermsAndConditionsStateTaskResult checkTermsAndConditionsStateTaskResult) {
        hideProgress();
        // Show the PDF disclaimer if the user hasn't accepted the terms, or if the check failed
        // (the disclaimer then shows the error).
        if (!checkTermsAndConditionsStateTaskResult.isSucceeded()
                || !checkTermsAndConditionsStateTaskResult.getResult().getuserHasAccept()) {
            // The saved parameter goes along so the disclaimer has the terms type and the task to
            // continue.
            mAgreementManager.showPdfDisclaimer(checkTermsAndConditionsStateTaskResult, mParams, ctx);
        } else {
            // Broadcast an event to post process
            TermsAndConditionsStateOutTaskResult taskResult =
                    TermsAndConditionsStateOutTaskResult.getInstance(checkTermsAndConditionsStateTaskResult);
            EpofApplication.getEventBus().post(taskResult);
        }
    }

    @Override
    protected Class<TermsAndConditionsStateTaskResult> getResultType() {
        return TermsAndConditionsStateTaskResult.class;
    }

}
