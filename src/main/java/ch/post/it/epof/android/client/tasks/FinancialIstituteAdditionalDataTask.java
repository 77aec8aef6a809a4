/*
 * Fetches additional data for one financial institute by id in the background and posts a Result
 * to the event bus, carrying either the data or the BusinessException. A progress dialog is shown
 * unless setShowProgress(false) was called before execution, and it is hidden when the result is
 * posted. A TermsAndConditionException is rethrown instead of wrapped.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteAdditionalDataDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

public class FinancialIstituteAdditionalDataTask extends
		BaseTask<Integer, Void, FinancialIstituteAdditionalDataTask.Result> {

    public static final String WATCH_DOG_ADDITIONAL_DATA_NAME = "WATCH_DOG_ADDITIONAL_DATA_NAME";
    public static final int WATCH_DOG_ADDITIONAL_DATA_DELAY = 2000;
	PaymentRestService mPaymentRestService;

    /**
     * Read only in onPreExecute, so setShowProgress must be called before execute to take effect.
     */
    private boolean mShowProgress = true;

	@Override
	protected void onPreExecute() {
        if (mShowProgress) {
            showProgress(R.string.tnb_waiting_progress_msg);
        }
	}

	@Override
	protected Result protectedDoInBackground(Integer... params) {
		// Only the first id is used; further arguments are ignored.
		final Integer financialInstitueId = params[0];

		try {

            FinancialInstituteAdditionalDataDto additionalInfoDto = mPaymentRestService.financialInstituteAdditionalData(financialInstitueId);

			return new Result(additionalInfoDto);

        } catch (TermsAndConditionException e) {
            // Rethrown rather than wrapped, so it never reaches the event bus as a Result.
            throw e;
        } catch (BusinessException e) {
            return new Result(e);
        }
	}

	@Override
	protected void protectedOnPostExecute(Result result) {
        hideProgress();
		// The dialog is hidden before the result is posted.
		EpofApplication.getEventBus().post(result);
	}

	@Override
	protected Class<Result> getResultType() {
		return Result.class;
	}

    public void setShowProgress(boolean show) {
        mShowProgress = show;
    }

    /**
     * Carries either the dto or the exception, depending on which constructor built it.
     */
    public static class Result extends
			AsyncTaskResult<FinancialInstituteAdditionalDataDto> {

		public Result(FinancialInstituteAdditionalDataDto result) {
			super(result);
		}

		public Result(Exception exception) {
			super(exception);
		}
	}
}
