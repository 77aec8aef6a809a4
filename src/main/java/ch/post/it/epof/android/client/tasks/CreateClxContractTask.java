/*
 * Asks the payment REST service, off the UI thread, to create a contract from a clearing number,
 * protocol and auth method, and posts the outcome on the event bus. The screen orientation is
 * locked and a progress dialog shown before the call, and both are undone before posting. A
 * success Result holds only the response. Any exception except TermsAndConditionException is
 * caught and becomes a failed Result.
 */
package ch.post.it.epof.android.client.tasks;

import android.content.Context;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.clx.ClxContractResponseDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class CreateClxContractTask extends BaseTask<CreateClxContractTask.Parameter, Void, CreateClxContractTask.Result> {

	/**
	 * Assigned by CreateClxContractTask_.init_ before the task can run.
	 */
	protected PaymentRestService mPaymentRestService;

	@Override
	protected void onPreExecute() {

		lockScreenOrientation();
		showProgress(R.string.progress_contract_create);
	}

	@Override
	protected CreateClxContractTask.Result protectedDoInBackground(final CreateClxContractTask.Parameter... params) {

		CreateClxContractTask.Result result;

		try {
			// Only params[0] is used. An empty array throws inside the try and so yields a failed
			// Result.
			CreateClxContractTask.Parameter parameter = params[0];
			ClxContractResponseDto clxContractResponseDto = mPaymentRestService.createClxContract(parameter.getClearingNumber(), parameter.getProtocol(), parameter.getAuthMethod());
			result = new CreateClxContractTask.Result(clxContractResponseDto);
		} catch (TermsAndConditionException alias) {
			// Let through unwrapped instead of being turned into a failed Result.
			throw alias;
		} catch (Exception e) {
			result = new CreateClxContractTask.Result(e);
		}

		return result;
	}

	@Override
	protected void protectedOnPostExecute(CreateClxContractTask.Result result) {

		unlockScreenOrientation();
		hideProgress();
		EpofApplication.getEventBus().post(result);

	}

	@Override
	protected Class<CreateClxContractTask.Result> getResultType() {

		return CreateClxContractTask.Result.class;
	}

	private static String getStringFromAssetFile(final String filename, final Context cxt) {

		try {
			InputStream is = cxt.getAssets().open(filename);

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);
			is.close();
			return new String(buffer);

		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}

	}

	/**
	 * Unlike the continuation task's Result, a success here carries no pages, only the service
	 * response.
	 */
	public static class Result extends AsyncTaskResult<ClxContractResponseDto> {

		public Result(final ClxContractResponseDto clxContractResponseDto) {

			super(clxContractResponseDto);
		}

		public Result(final Exception exception) {

			super(exception);
		}
	}

	/**
	 * Serializable holder whose three values are passed unchanged, in this order, to
	 * createClxContract.
	 */
	public static class Parameter implements Serializable {

		private int mClearingNumber;

		private String mProtocol;

		private String mAuthMethod;

		public Parameter(final int clearingNumber, final String protocol, final String authMethod) {

			mClearingNumber = clearingNumber;
			mProtocol = protocol;
			mAuthMethod = authMethod;
		}

		public int getClearingNumber() {

			return mClearingNumber;
		}

		public String getProtocol() {

			return mProtocol;
		}

		public String getAuthMethod() {

			return mAuthMethod;
		}

	}
}
