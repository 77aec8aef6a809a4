/*
 * Asks the payment REST service, off the UI thread, for a copy of the invoice with the given id,
 * shows a progress dialog meanwhile, and posts a Result on the event bus. Only a BusinessException
 * is wrapped into a failed Result. TermsAndConditionException is rethrown, and other exceptions
 * are not caught here.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

public class CopyInvoiceTask extends BaseTask<Long, Void, CopyInvoiceTask.Result> {

	PaymentRestService mPaymentRestService;

	DocumentManager mDocumentManager;

	@Override
	protected void onPreExecute() {

		showProgress(R.string.tnb_waiting_progress_msg);
	}

	@Override
	protected CopyInvoiceTask.Result protectedDoInBackground(final Long... params) {

		// Read outside the try, so an empty array throws here without producing a Result.
		final Long invoiceId = params[0];

		CopyInvoiceTask.Result result;
		try {
			final InvoiceWithAdditionalDataDto invoiceDto = mPaymentRestService.copyInvoice(invoiceId);
			result = new Result(invoiceDto);
		} catch (TermsAndConditionException alias) {
			throw alias;
		} catch (BusinessException e) {
			// The failed Result carries the BusinessException itself for event subscribers.
			result = new CopyInvoiceTask.Result(e);
		}

		return result;
	}

	@Override
	protected void protectedOnPostExecute(final CopyInvoiceTask.Result result) {

		// No orientation unlock is needed, since onPreExecute never locked it.
		hideProgress();
		EpofApplication.getEventBus().post(result);
	}

	@Override
	protected Class<CopyInvoiceTask.Result> getResultType() {

		return CopyInvoiceTask.Result.class;
	}

	public static class Result extends AsyncTaskResult<InvoiceWithAdditionalDataDto> {

		public Result(final InvoiceWithAdditionalDataDto invoiceWithAdditionalDataDto) {

			super(invoiceWithAdditionalDataDto);
		}

		public Result(final Exception exception) {

			super(exception);
		}
	}
}
