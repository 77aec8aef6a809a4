/*
 * Fetches the invoices for a set of document ids through the synchronization REST service and
 * posts a Result with the invoices and the navigation flags the caller supplied. The flags in the
 * Parameter are copied one by one into the Result together with the class of ctx, so event-bus
 * subscribers get the request context back with the data. Screen orientation is locked from
 * onPreExecute to protectedOnPostExecute. The progress dialog is shown and hidden only while
 * disableShowProgress is false, and both hooks read the flag, so it must be set before execution.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.synchronization.SynchronizationRestService;

import java.io.Serializable;
import java.util.List;

public class GetInvoicesWithDocumentIdsTask
        extends
        BaseTaskWithDisableShowProgress<GetInvoicesWithDocumentIdsTask.Parameter, Void, GetInvoicesWithDocumentIdsTask.Result> {

    /**
     * Used only in protectedDoInBackground; it must be set before the task runs.
     */
    SynchronizationRestService eSyncRestService;

    /**
     * Changing the flag between onPreExecute and protectedOnPostExecute can leave a dialog shown
     * or hide one that was never shown.
     */
    @Override
    public void setDisableShowProgress(boolean disableShowProgress) {
        this.disableShowProgress = disableShowProgress;
    }

    /**
     * Defaults to false, so the dialog appears unless the caller turns it off.
     */
    private boolean disableShowProgress;

    @Override
    protected void onPreExecute() {
        // The lock is applied on every run, unlike the dialog, and protectedOnPostExecute always
        // releases it.
        lockScreenOrientation();
        if (!disableShowProgress) {
            showProgress(R.string.loading_invoices_progress_msg);
        }
    }

    @Override
    protected Result protectedDoInBackground(Parameter... params) {
        try {

            // Only params[0] is used, and its document id array is passed to the service as is.
            List<InvoiceWithAdditionalDataDto> invoiceDtos = eSyncRestService.getDocumentsInvoices(params[0]
                    .getDocumentIds());
            // ctx.getClass() records the type of context that started the task, so subscribers can
            // check where a result came from.
            return new Result(ctx.getClass(), invoiceDtos, params[0].isGoDirectlyToFirstPayment(),
                    params[0].isGoToPaymentList(), params[0].isUpdateActionMenuOnly(), params[0].isCalledFromItemList(),
                    params[0].isCalledFromScanList(), params[0].isFastPayment());

        } catch (TermsAndConditionException tace) {
            // Terms-and-conditions errors propagate unchanged. Every other Exception, runtime ones
            // included, becomes an error Result.
            throw tace;
        } catch (Exception e) {
            // An error Result has a null startingClass and every flag false.
            return new Result(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(Result result) {
        // The orientation is unlocked and the dialog hidden before posting, so subscribers run
        // with the screen already released.
        unlockScreenOrientation();
        if (!disableShowProgress) {
            hideProgress();
        }
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    /**
     * Serializable request description; the document id array is stored by reference.
     */
    public static class Parameter implements Serializable {
        private String[] mDocumentIds;
        private boolean mGoDirectlyToFirstPayment;
        private boolean mGoToPaymentList;
        private boolean mUpdateActionMenuOnly;
        private boolean mCalledFromItemList;
        private boolean mCalledFromScanList;
        private boolean mFastPayment;

        public Parameter(String[] documentIds, boolean goDirectlyToFirstPayment, boolean goToPaymentList,
                boolean updateActionMenuOnly, boolean calledFromItemList, boolean calledFromScanList,
                boolean fastPayment) {
            mDocumentIds = documentIds;
            mGoDirectlyToFirstPayment = goDirectlyToFirstPayment;
            mGoToPaymentList = goToPaymentList;
            mUpdateActionMenuOnly = updateActionMenuOnly;
            mCalledFromItemList = calledFromItemList;
            mCalledFromScanList = calledFromScanList;
            mFastPayment = fastPayment;
        }

        public String[] getDocumentIds() {
            return mDocumentIds;
        }

        public boolean isGoDirectlyToFirstPayment() {
            return mGoDirectlyToFirstPayment;
        }

        public boolean isGoToPaymentList() {
            return mGoToPaymentList;
        }

        public boolean isUpdateActionMenuOnly() {
            return mUpdateActionMenuOnly;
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
     * The success constructor mirrors the Parameter flags. On the error path the flags stay at
     * their false defaults, so they carry meaning only after success is confirmed.
     */
    public static class Result extends AsyncTaskResult<List<InvoiceWithAdditionalDataDto>> {
        private Class startingClass;
        private boolean goDirectlyToFirstPayment;
        private boolean goToPaymentList;
        private boolean updateActionMenuOnly;
        private boolean calledFromItemList;
        private boolean calledFromScanList;
        private boolean fastPayment;

        /**
         * The invoice list is handed to AsyncTaskResult; the remaining arguments are stored here
         * in the same order as in Parameter.
         */
        public Result(Class startingClass, List<InvoiceWithAdditionalDataDto> result,
                boolean goDirectlyToFirstPayment, boolean goToPaymentList,
                boolean updateActionMenuOnly, boolean calledFromItemList, boolean calledFromScanList,
                boolean fastPayment) {
            super(result);
            this.startingClass = startingClass;
            this.goDirectlyToFirstPayment = goDirectlyToFirstPayment;
            this.goToPaymentList = goToPaymentList;
            this.updateActionMenuOnly = updateActionMenuOnly;
            this.calledFromItemList = calledFromItemList;
            this.calledFromScanList = calledFromScanList;
            this.fastPayment = fastPayment;
        }

        public Result(Exception error) {
            super(error);
        }

        public Class getStartingClass() {
            return startingClass;
        }

        public boolean goDirectlyToFirstPayment() {
            return goDirectlyToFirstPayment;
        }

        public boolean goToPaymentList() {
            return goToPaymentList;
        }

        public boolean isUpdateActionMenuOnly() {
            return updateActionMenuOnly;
        }

        public boolean isCalledFromItemList() {
            return calledFromItemList;
        }

        public boolean isCalledFromScanList() {
            return calledFromScanList;
        }

        public boolean isFastPayment() {
            return fastPayment;
        }
    }

}
