/*
 * Records a payment status entry for an invoice, then resynchronizes the documents of that
 * invoice's folder, and posts a Result on the event bus. onPreExecute locks orientation and shows
 * a progress message, and protectedOnPostExecute undoes both before posting. Any exception at any
 * step becomes a failed Result, and nothing is rethrown. AddPaymentStatusHistoryTask_ supplies the
 * collaborators.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService;
import ch.post.it.epof.android.client.rest.dto.PaymentStatusHistoryDto;
import ch.post.it.epof.android.client.rest.payment.PaymentRestService;

import java.util.Arrays;

public class AddPaymentStatusHistoryTask extends BaseTask<PaymentStatusHistoryDto, Void, AddPaymentStatusHistoryTask.Result> {

    SynchronizationService mSynchronizationService;

    PaymentRestService mPaymentRestService;

    DocumentManager mDocumentManager;

    @Override
    protected void onPreExecute() {
        lockScreenOrientation();
        showProgress(R.string.wait4save_user_payment);
    }

    @Override
    protected Result protectedDoInBackground(PaymentStatusHistoryDto... paymentStatusHistoryDtos) {
        try {
            PaymentStatusHistoryDto paymentDto = paymentStatusHistoryDtos[0];
            // The document is loaded before the REST call so its folder is known for the sync. An
            // exception here stops the task before anything is sent.
            Document document = mDocumentManager.getDocument(paymentDto.getDocumentId());
            mPaymentRestService.addPaymentStatusHistoryForInvoice(paymentDto);
            // Only the document's own folder is synced, wrapped in a one-element list. An
            // exception here still yields a failed Result even though the status entry was already
            // sent.
            mSynchronizationService.syncDocumentsSynchronizationForFolders(Arrays.asList(new Folder[]{document.getFolder()}));
            return new Result(paymentDto);
        } catch(Exception e) {
            return new Result(e);
        }
    }

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    @Override
    protected void protectedOnPostExecute(Result result) {
        unlockScreenOrientation();
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    /**
     * On success, the Result carries the DTO that was sent, not a server response.
     */
    public static class Result extends AsyncTaskResult<PaymentStatusHistoryDto> {
        public Result(PaymentStatusHistoryDto result) {
            super(result);
        }

        public Result(Exception e) {
            super(e);
        }
    }

}
