/*
 * Saves a user bank account through the payment REST service off the UI thread and posts a Result
 * on the event bus. The orientation is locked and a progress dialog shown during the call. The
 * Parameter's create-another flag is copied unchanged into a success Result next to the service
 * response. A TermsAndConditionException is logged at debug level and rethrown. Any other
 * exception is logged as a warning and wrapped into a failed Result.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.CreateBankAccountResponseDto;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateUserBankAccountTask extends BaseTask<CreateUserBankAccountTask.Parameter, Void, CreateUserBankAccountTask.Result> {

	private static final Logger LOGGER = LoggerFactory.getLogger(CreateUserBankAccountTask.class);

	PaymentRestService mPaymentRestService;

	@Override
	protected void onPreExecute() {

		lockScreenOrientation();
		showProgress(R.string.bind_account_progress_dialog);
	}

	@Override
	protected CreateUserBankAccountTask.Result protectedDoInBackground(final CreateUserBankAccountTask.Parameter... params) {

		CreateUserBankAccountTask.Result result;
		try {
			// Only the first parameter is used. An empty array throws inside the try and ends as a
			// failed Result.
			final CreateUserBankAccountTask.Parameter parameter = params[0];
			final CreateBankAccountResponseDto createBankAccountResponseDto = mPaymentRestService.createUserBankAccount(parameter.getUserBankAccountDto());
			result = new CreateUserBankAccountTask.Result(parameter.isCreateAnotherAfterSave(), createBankAccountResponseDto);
		} catch (TermsAndConditionException e) {
			EpofLog.d(LOGGER, "TermsAndConditionException ...");
			throw e;
		} catch (Exception e) {
			EpofLog.w(LOGGER, "FAILURE ...", e);
			result = new CreateUserBankAccountTask.Result(e);
		}
		return result;

	}

	@Override
	protected void protectedOnPostExecute(Result result) {

		unlockScreenOrientation();
		hideProgress();
		// Posted after the unlock and hide, so subscribers see the dialog already dismissed when
		// the call runs on the main thread.
		EpofApplication.getEventBus().post(result);
	}

	@Override
	protected Class<Result> getResultType() {

		return CreateUserBankAccountTask.Result.class;
	}

	/**
	 * Typed as AsyncTaskResult<Void>. The success constructor calls the superclass's no-argument
	 * constructor implicitly, and the response and flag live in this class's own fields.
	 */
	public static class Result extends AsyncTaskResult<Void> {

		private boolean mCreateAnotherAfterSave;
		private CreateBankAccountResponseDto mCreateBankAccountResponseDto;

		public Result(final boolean createAnotherAfterSave, final CreateBankAccountResponseDto createBankAccountResponseDto) {

			mCreateAnotherAfterSave = createAnotherAfterSave;
			mCreateBankAccountResponseDto = createBankAccountResponseDto;
		}

		/**
		 * On failure the flag stays false and the response stays null.
		 */
		public Result(final Exception exception) {

			super(exception);
		}

		public boolean isCreateAnotherAfterSave() {

			return mCreateAnotherAfterSave;
		}

		public CreateBankAccountResponseDto getCreateBankAccountResponseDto() {

			return mCreateBankAccountResponseDto;
		}

	}

	public static class Parameter implements Serializable {

		private UserBankAccountDto mUserBankAccountDto;

		private boolean mCreateAnotherAfterSave;

		public Parameter(final UserBankAccountDto userBankAccountDto, final boolean createAnotherAfterSave) {

			mUserBankAccountDto = userBankAccountDto;
			mCreateAnotherAfterSave = createAnotherAfterSave;
		}

		/**
		 * Package-private getters, read by protectedDoInBackground within this package.
		 */
		boolean isCreateAnotherAfterSave() {

			return mCreateAnotherAfterSave;
		}

		UserBankAccountDto getUserBankAccountDto() {

			return mUserBankAccountDto;
		}
	}
}
