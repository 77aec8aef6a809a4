/*
 * Uploads a single document in the background for the payment flow and reports the outcome on the
 * application's event bus. onPreExecute locks the screen orientation and shows a wait message.
 * protectedDoInBackground syncs the first document through synchronizationService, then reloads it
 * through DocumentManager_, and packs it with the four navigation flags from the Parameter into a
 * Result. protectedOnPostExecute releases the lock and the message and then posts the Result. Any
 * failure other than TermsAndConditionException reaches listeners inside the Result instead of
 * being thrown.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService;

import org.androidannotations.annotations.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uploads documents in Background.This task is specific for payments.
 */

public class DocumentSyncTaskForPayments extends
        BaseTask<DocumentSyncTaskForPayments.Parameter, Void, DocumentSyncTaskForPayments.Result> {

    /**
     * Assigned by the subclass's init_ from SynchronizationService_ for the bound context.
     */
    @Bean
    SynchronizationService synchronizationService;

    @Override
    protected void onPreExecute() {
        // This is paired with unlockScreenOrientation in protectedOnPostExecute, so the two calls
        // must stay balanced.
        lockScreenOrientation();
        showProgress(R.string.wait4load_user_payment);
    }

    @Override
    protected Result protectedDoInBackground(final Parameter... params) {
        try {
            // Only element 0 of params and of its documents array is used, and any further entries
            // are ignored. An empty varargs array, or a null or empty documents array, makes this
            // line or the get(0) below throw. The generic catch then turns that into an error
            // Result.
            List<Document> documents = new ArrayList<Document>(Arrays.asList(params[0].getDocuments()));
            // Upload of document
            synchronizationService.syncDocumentSynchronizationFor(documents.get(0));
            // We reload the document to update the sync status.
            Document udpatedDoc = DocumentManager_.getInstance_(ctx).getDocument(documents.get(0).getId());
            // The returned document is the reloaded copy, not the instance that was passed in, so
            // listeners see the state after the upload. The four flags are copied unchanged from
            // the Parameter.
            return new Result(udpatedDoc, params[0].isUpdateOnly(),params[0].isGoDirectlyToFirstPayment(),  params[0].isGoToPaymentList(), params[0].isUpdateActionMenuOnly());
        }
        catch (TermsAndConditionException e) {
            // This is rethrown, not wrapped. The method declares no throws clause, so the
            // exception must be unchecked. Its catch has to stay ahead of catch (Exception).
            throw e;
        }
        catch (Exception e) {
            // If something goes wrong, we need to pipe the exception through down the line
            return new Result(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(Result result) {
        // The reverse of onPreExecute, run before the result is posted.
        unlockScreenOrientation();
        hideProgress();

        // Make the result available to the listener instance (activity, view, fragment etc.)
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<Result> getResultType() {
        // Gives the base class the concrete result class for this task.
        return Result.class;
    }

    /**
     * Holds either the refreshed Document or the exception, plus the flags that tell the listener
     * where to navigate.
     */
    public static class Result extends AsyncTaskResult<Document> {
        private boolean updateOnly;
        private boolean goDirectlyToFirstPayment;
        private boolean goToPaymentList;
        private boolean updateActionMenuOnly;

        public Result(Document document, boolean updateOnly, boolean goDirectlyToFirstPayment, boolean goToPaymentList, boolean updateActionMenuOnly) {
            super(document);
            this.updateOnly = updateOnly;
            this.goDirectlyToFirstPayment = goDirectlyToFirstPayment;
            this.goToPaymentList = goToPaymentList;
            this.updateActionMenuOnly = updateActionMenuOnly;
        }

        /**
         * Error path: the four flags keep their default false, so they carry no meaning for a
         * failed Result.
         */
        public Result(Exception e) {
            super(e);
        }

        public boolean updateOnly() {
            return updateOnly;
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
    }

    /**
     * The documents array is stored by reference, not copied, so later changes to the caller's
     * array show through.
     */
    public static class Parameter implements Serializable {
        private Document[] mDocuments;
        private boolean mUpdateOnly;
        private boolean mGoDirectlyToFirstPayment;
        private boolean mGoToPaymentList;
        private boolean mUpdateActionMenuOnly;

        public Parameter(Document[] documents, boolean updateOnly, boolean goDirectlyToFirstPayment, boolean goToPaymentList, boolean updateActionMenuOnly) {
            this.mDocuments = documents;
            this.mUpdateOnly = updateOnly;
            this.mGoDirectlyToFirstPayment = goDirectlyToFirstPayment;
            this.mGoToPaymentList = goToPaymentList;
            this.mUpdateActionMenuOnly = updateActionMenuOnly;
        }

        public Document[] getDocuments() {
            return mDocuments;
        }

        public boolean isUpdateOnly() {
            return mUpdateOnly;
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
    }
}
