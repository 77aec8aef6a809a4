/*
 * Loads one invoice with its additional data by id on a background thread and publishes the
 * outcome as a Result on the application event bus. onPreExecute shows a loading dialog,
 * protectedDoInBackground calls the payment REST service, and protectedOnPostExecute posts the
 * Result before hiding the dialog.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

public class GetInvoiceByIdTask extends BaseTask<Long, Void, GetInvoiceByIdTask.Result> {

    PaymentRestService mPaymentRestService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.loading_payment_data_progress_msg);
    }

    @Override
    protected Result protectedDoInBackground(Long... params) {
        // Only the first argument is read; calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        Long invoiceId = params[0];

        InvoiceWithAdditionalDataDto invoiceDto;
        try {
            invoiceDto = mPaymentRestService.getSingleInvoiceData(invoiceId);
            return new Result(invoiceDto);
        } catch (TermsAndConditionException tace) {
            throw tace;
        } catch (BusinessException be) {
            // Only BusinessException is wrapped; any other exception propagates out of this
            // method.
            return new Result(be);
        }
    }

    @Override
    protected void protectedOnPostExecute(Result result) {
        EpofApplication.getEventBus().post(result);
        hideProgress();
    }

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    /**
     * Holds either the invoice DTO or the caught exception, depending on which constructor built
     * it.
     */
    public static class Result extends AsyncTaskResult<InvoiceWithAdditionalDataDto> {

        public Result(InvoiceWithAdditionalDataDto result) {
            super(result);
        }

        public Result(Exception error) {
            super(error);
        }
    }

}
