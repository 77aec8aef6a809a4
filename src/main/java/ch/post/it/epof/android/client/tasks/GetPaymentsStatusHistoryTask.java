/*
 * Fetches the payment status history for one invoice and delivers it through the application event
 * bus. onPreExecute locks screen orientation, and protectedDoInBackground calls the payment REST
 * service with the first parameter as the invoice id. protectedOnPostExecute then unlocks
 * orientation and posts the Result, which holds either the list or the exception.
 */
package ch.post.it.epof.android.client.tasks;

import android.app.Activity;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.PaymentStatusHistoryDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

import java.util.List;

public class GetPaymentsStatusHistoryTask extends
		BaseTask<Long, Void, GetPaymentsStatusHistoryTask.Result> {

	Activity mContext;
	PaymentRestService mPaymentRestService;

	@Override
	protected void onPreExecute() {
		lockScreenOrientation();
	}

	@Override
	protected GetPaymentsStatusHistoryTask.Result protectedDoInBackground(
			Long... parameter) {

		// Any failure, including a call with no parameters or a null service, comes back as a
		// Result holding the exception instead of being thrown.
		try {
			Long invoiceId = parameter[0];

			List<PaymentStatusHistoryDto> list = mPaymentRestService
					.getPaymentStatusHistoryForInvoice(invoiceId);
			return new Result(list);
		} catch (Exception e) {
			return new Result(e);
		}
	}

	@Override
	protected Class<Result> getResultType() {
		return Result.class;
	}

	@Override
	protected void protectedOnPostExecute(GetPaymentsStatusHistoryTask.Result result) {
		unlockScreenOrientation();
		EpofApplication.getEventBus().post(result);
	}

	public static class Result extends AsyncTaskResult<List<PaymentStatusHistoryDto>> {

		public Result(List<PaymentStatusHistoryDto> object) {
			super(object);
		}

		public Result(Exception e) {
			super(e);
		}
	}
}
