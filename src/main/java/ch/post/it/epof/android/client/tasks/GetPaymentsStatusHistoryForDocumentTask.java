/*
 * Fetches the payment status history for one document id in the background while screen
 * orientation is locked, then posts a Result with either the list or the caught exception on the
 * event bus. No progress dialog is shown.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.PaymentStatusHistoryDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

import java.util.List;

public class GetPaymentsStatusHistoryForDocumentTask extends BaseTask<String, Void, GetPaymentsStatusHistoryForDocumentTask.Result> {

    PaymentRestService mPaymentRestService;

    @Override
    protected void onPreExecute() {
        lockScreenOrientation();
    }

    @Override
    protected Result protectedDoInBackground(String... params) {
        // Only params[0] is read. Every Exception is wrapped here, with none rethrown, unlike the
        // two invoice tasks.
        try {
            List<PaymentStatusHistoryDto> paymentStatusHistoryForDocument = mPaymentRestService.getPaymentStatusHistoryForDocument(params[0]);
            return new Result(paymentStatusHistoryForDocument);
        } catch (Exception e) {
            return new Result(e);
        }
    }

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    @Override
    protected void protectedOnPostExecute(Result result) {
        // The orientation is released before the Result is posted, so subscribers run with the
        // screen unlocked.
        unlockScreenOrientation();
        EpofApplication.getEventBus().post(result);
    }

    public static class Result extends AsyncTaskResult<List<PaymentStatusHistoryDto>> {

        public Result(List<PaymentStatusHistoryDto> result) {
			super(result);
		}

		public Result(Exception error) {
			super(error);
		}

	}


}
