/*
 * Sends a request to continue a contract through the payment REST service off the UI thread and
 * posts the outcome on the application event bus. onPreExecute locks the screen orientation and
 * shows a progress dialog. protectedDoInBackground turns the call into a Result, and
 * protectedOnPostExecute unlocks the orientation, hides the dialog and posts that Result. A
 * success Result also carries the pages of the request that was sent. Any failure except
 * TermsAndConditionException becomes a Result holding the exception.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.clx.ClxContractRequestDto;
import ch.post.it.epof.android.client.rest.dto.clx.ClxContractResponseDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.PageDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContinueClxContractTask extends BaseTask<ContinueClxContractTask.Parameter, Void, ContinueClxContractTask.Result> {

	/**
	 * Set by ContinueClxContractTask_.init_. If it were null, the call below would throw a
	 * NullPointerException, which the generic catch turns into a failed Result.
	 */
	protected PaymentRestService mPaymentRestService;

	@Override
	protected void onPreExecute() {

		lockScreenOrientation();
		showProgress(R.string.progress_contract_create);
	}

	@Override
	protected ContinueClxContractTask.Result protectedDoInBackground(final ContinueClxContractTask.Parameter... params) {

		ContinueClxContractTask.Result result;

		try {
			// Only the first parameter is read. An empty array throws inside the try, so it also
			// ends as a failed Result.
			ContinueClxContractTask.Parameter parameter = params[0];
			ClxContractResponseDto clxContractResponseDto = mPaymentRestService.continueClxContract(parameter.getClxContractRequestDto());
			result = new ContinueClxContractTask.Result(clxContractResponseDto, parameter.getClxContractRequestDto().getPages());
		} catch (TermsAndConditionException tace) {
			// Rethrown unwrapped, so it leaves the background method instead of becoming an
			// ordinary failed Result.
			throw tace;
		} catch (Exception e) {
			result = new ContinueClxContractTask.Result(e);
		}

		return result;
	}

	@Override
	protected void protectedOnPostExecute(ContinueClxContractTask.Result result) {

		unlockScreenOrientation();
		hideProgress();
		EpofApplication.getEventBus().post(result);

	}

	@Override
	protected Class<ContinueClxContractTask.Result> getResultType() {

		return ContinueClxContractTask.Result.class;
	}

	public static class Result extends AsyncTaskResult<ClxContractResponseDto> {

		private ArrayList<PageDto> previousPages;

		public Result(final ClxContractResponseDto clxContractResponseDto, final List<PageDto> previousPages) {

			super(clxContractResponseDto);
			// The cast needs an ArrayList, and null also passes. Any other List throws
			// ClassCastException here; this still runs inside the try, so it ends as a failed
			// Result.
			this.previousPages = (ArrayList<PageDto>) previousPages;
		}

		/**
		 * A failed Result leaves previousPages null.
		 */
		public Result(final Exception exception) {

			super(exception);
		}

		public ArrayList<PageDto> getPreviousPages() {

			return previousPages;
		}
	}

	public static class Parameter implements Serializable {

		private ClxContractRequestDto mClxContractRequestDto;

		public Parameter(final ClxContractRequestDto clxContractRequestDto) {

			mClxContractRequestDto = clxContractRequestDto;
		}

		public ClxContractRequestDto getClxContractRequestDto() {

			return mClxContractRequestDto;
		}

	}
}
