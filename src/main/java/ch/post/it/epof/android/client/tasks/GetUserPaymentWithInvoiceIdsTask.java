/*
 * Fetches the user payments for a set of invoice IDs on a background thread and hands the outcome
 * to the rest of the app through the application event bus. The caller supplies a Parameter with
 * the IDs and a group of navigation flags. The background step calls the payment REST service and
 * packs the returned array, plus copies of those flags, into a Result. Post-execution releases the
 * orientation lock and the progress taken in pre-execution, then posts that Result. Every failure
 * except the terms-and-conditions exception travels inside the Result instead of being thrown.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

import java.io.Serializable;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class GetUserPaymentWithInvoiceIdsTask extends
		BaseTask<GetUserPaymentWithInvoiceIdsTask.Parameter, Void, GetUserPaymentWithInvoiceIdsTask.Result> {

	/**
	 * Not assigned in this class; the underscore subclass fills it in during its init_ step.
	 */
	@Bean
	PaymentRestService mPaymentRestService;

	@Override
	protected void onPreExecute() {
		// Locking orientation and showing progress before the request pairs with the unlock and
		// hide in protectedOnPostExecute; dropping either half leaves the screen locked or the
		// progress indicator showing.
		lockScreenOrientation();
		showProgress(R.string.wait4load_user_payment);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Result protectedDoInBackground(Parameter... params) {

		Result result = null;
		try {
			// Only the first Parameter is read. If no Parameter is passed at all, params[0] throws
			// inside this try and the caller gets an error Result rather than a crash.
			UserPaymentWithAdditionalDataDto[] userPayment = mPaymentRestService.getUserPaymentWithInvoiceIds(params[0]
					.getInvoiceIds());
			// The flags are copied unchanged from the Parameter, so subscribers can decide where
			// to navigate without holding on to the request.
			result = new Result(userPayment, params[0].isGoDirectlyToFirstPayment(), params[0].isPaymentOnlyPrepared(),
					params[0].isCalledFromOptionMenu(), params[0].isCalledFromSimpleList(), params[0]
							.isCalledFromItemList(), params[0].isCalledFromScanList(), params[0].isFastPayment());

		} catch (TermsAndConditionException tacExc) {
			// Rethrown so that this one exception leaves the task instead of becoming an error
			// Result; its clause has to come before the generic Exception clause below.
			throw tacExc;
		} catch (Exception exc) {
			// Any other failure, including a null or missing Parameter, becomes an error Result.
			result = new Result(exc);
		}
		return result;
	}

	@Override
	protected void protectedOnPostExecute(Result result) {
		unlockScreenOrientation();
		hideProgress();
		// Posting comes last, after the screen is unlocked and the progress hidden, so subscribers
		// react to a released UI.
		EpofApplication.getEventBus().post(result);
	}

	@Override
	protected Class<Result> getResultType() {
		return Result.class;
	}

	/**
	 * Input for one run: the invoice IDs to query and the flags that come back unchanged in the
	 * Result. It is Serializable, so any field added here must be serializable too.
	 */
	public static class Parameter implements Serializable {

		/**
		 * Handed to the REST service as is, with no copy and no null check.
		 */
		private Long mInvoiceIds[];

		private boolean mGoDirectlyToFirstPayment;

		private boolean mPaymentOnlyPrepared;

		private boolean mCalledFromOptionMenu;
		private boolean mCalledFromSimpleList;

		private boolean mCalledFromItemList;
		private boolean mCalledFromScanList;

		private boolean mFastPayment;

		public Parameter(Long invoiceIds[], boolean goDirectlyToFirstPayment, boolean isPreparation,
				boolean calledFromOptionMenu, boolean calledFromSimpleList, boolean calledFromItemList,
				boolean calledFromScanList, boolean isFastPayment) {
			mInvoiceIds = invoiceIds;
			mGoDirectlyToFirstPayment = goDirectlyToFirstPayment;
			// The constructor argument isPreparation is stored as the payment-only-prepared flag.
			mPaymentOnlyPrepared = isPreparation;
			mCalledFromOptionMenu = calledFromOptionMenu;
			mCalledFromSimpleList = calledFromSimpleList;
			mCalledFromItemList = calledFromItemList;
			mCalledFromScanList = calledFromScanList;
			mFastPayment = isFastPayment;
		}

		public Long[] getInvoiceIds() {
			return mInvoiceIds;
		}

		public boolean isGoDirectlyToFirstPayment() {
			return mGoDirectlyToFirstPayment;
		}

		public boolean isPaymentOnlyPrepared() {
			return mPaymentOnlyPrepared;
		}

		public boolean isCalledFromOptionMenu() {
			return mCalledFromOptionMenu;
		}

		public boolean isCalledFromSimpleList() {
			return mCalledFromSimpleList;
		}

		public boolean isCalledFromItemList() {
			return mCalledFromItemList;
		}

		public boolean isCalledFromScanList() {
			return mCalledFromScanList;
		}

		public boolean isFastPayment() {
			return mFastPayment;
		}
	}

	/**
	 * Holds either the payment array or an exception, depending on the constructor used, plus the
	 * flags taken from the Parameter.
	 */
	public static class Result extends AsyncTaskResult<UserPaymentWithAdditionalDataDto[]> {

		private boolean goDirectlyToFirstPayment;

		private boolean paymentOnlyPrepared;

		private boolean calledFromOptionMenu;
		private boolean calledFromSimpleList;
		private boolean calledFromItemList;
		private boolean calledFromScanList;

		private boolean fastPayment;

		public Result(UserPaymentWithAdditionalDataDto[] result, boolean goDirectlyToFirstPayment,
				boolean isPreparation, boolean calledFromOptionMenu, boolean calledFromSimpleList,
				boolean calledFromItemList, boolean calledFromScanList, boolean isFastPayment) {
			super(result);
			this.goDirectlyToFirstPayment = goDirectlyToFirstPayment;
			this.paymentOnlyPrepared = isPreparation;
			this.calledFromOptionMenu = calledFromOptionMenu;
			this.calledFromSimpleList = calledFromSimpleList;
			this.calledFromItemList = calledFromItemList;
			this.calledFromScanList = calledFromScanList;
			this.fastPayment = isFastPayment;
		}

		/**
		 * No flag is set here, so an error Result reports false for every flag; check success
		 * before acting on them.
		 */
		public Result(Exception exc) {
			super(exc);
		}

		public boolean goDirectlyToFirstPayment() {
			return goDirectlyToFirstPayment;
		}

		public boolean paymentOnlyPrepared() {
			return paymentOnlyPrepared;
		}

		public boolean isCalledFromOptionMenu() {
			return calledFromOptionMenu;
		}

		public boolean isCalledFromSimpleList() {
			return this.calledFromSimpleList;
		}

		public boolean isCalledFromItemList() {
			return this.calledFromItemList;
		}

		public boolean isCalledFromScanList() {
			return calledFromScanList;
		}

		public boolean isFastPayment() {
			return fastPayment;
		}
	}
}
