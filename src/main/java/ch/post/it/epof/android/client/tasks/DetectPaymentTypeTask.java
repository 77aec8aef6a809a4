/*
 * Asks the payment REST service which invoice type a given string belongs to, while the screen
 * orientation is locked and a progress indicator is shown. protectedDoInBackground returns a
 * Result holding either the detected DetectInvoiceDto or the exception. protectedOnPostExecute
 * then undoes the orientation lock and progress display and posts the Result on the event bus.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.PaymentType;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.DetectInvoiceDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService_;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetectPaymentTypeTask extends BaseTask<String, Void, DetectPaymentTypeTask.Result> {

	private static final Logger LOGGER = LoggerFactory.getLogger(DetectPaymentTypeTask.class);

	@Override
	protected void onPreExecute() {
		lockScreenOrientation();
		showProgress(R.string.wait4load_user_payment);
	}

	@Override
	protected Result protectedDoInBackground(String... params) {
		try {
			// Only params[0] is sent; without arguments the index access throws, and the catch
			// below turns that into a logged, failed Result.
			DetectInvoiceDto dto = PaymentRestService_.getInstance_(ctx).detectInvoiceType(params[0]);
			// A NotSet type is replaced by QRR, so a successful Result never carries NotSet.
			if (dto.getPaymentType() == PaymentType.NotSet) {
				dto.setPaymentType(PaymentType.QRR);
			}
			return new Result(dto);
		} catch (TermsAndConditionException tc) {
			throw tc;
		} catch (Exception e) {
			EpofLog.e(LOGGER, "Error calling service detectInvoiceType", e);
			return new Result(e);
		}
	}

	@Override
	protected void protectedOnPostExecute(Result result) {
		unlockScreenOrientation();
		hideProgress();
		EpofApplication.getEventBus().post(result);
	}

	@Override
	protected Class<Result> getResultType() {
		return Result.class;
	}

	public static class Result extends AsyncTaskResult<DetectInvoiceDto> {
		public Result(DetectInvoiceDto result) {
			super(result);
		}

		public Result(Exception e) {
			super(e);
		}
	}

}
