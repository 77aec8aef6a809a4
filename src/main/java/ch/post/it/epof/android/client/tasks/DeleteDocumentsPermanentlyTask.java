/*
 * Permanently deletes documents through DocumentManager on a background thread and posts the
 * outcome on the event bus. The single parameter says whether the recycle bin is emptied totally,
 * which documents to delete and whether they are also deleted physically. Results built after that
 * parameter is read carry the emptying flag and the document count, on success and on ordinary
 * failure alike.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.exception.technical.InvalidParameterException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.tasks.parameter.DeleteDocumentsPermanentlyParameter;
import ch.post.it.epof.android.client.tasks.result.DeleteDocumentsPermanentlyTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task to delete documents permanently.
 */
@EBean
public class DeleteDocumentsPermanentlyTask
    extends BaseTask<DeleteDocumentsPermanentlyParameter, Void, DeleteDocumentsPermanentlyTaskResult> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeleteDocumentsPermanentlyTask.class);

    @Bean
    DocumentManager mDocumentManager;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.delete_three_dot);
    }

    @Override
    protected DeleteDocumentsPermanentlyTaskResult protectedDoInBackground(final DeleteDocumentsPermanentlyParameter... params) throws ConflictException {
        EpofLog.d(LOGGER, "Start background work work");

        // Exactly one parameter is accepted; none or several yield a failed result holding
        // InvalidParameterException, and nothing is deleted.
        if (params.length != 1) {
            return new DeleteDocumentsPermanentlyTaskResult(new InvalidParameterException());
        }
        DeleteDocumentsPermanentlyParameter params0 = params[0];
        try {
            mDocumentManager.deleteDocumentsPermanently(params0.isEmptyRecycleBinTotally(), params0.getDocumentsToDelete(), params0.isDeleteAlsoPhysically());
            // The count is the size of the requested list; for example, passing three documents
            // gives 3, whatever the manager actually removed.
            return new DeleteDocumentsPermanentlyTaskResult(params0.isEmptyRecycleBinTotally(),
                    params0.getDocumentsToDelete().size());
        }
        catch (ConflictException | TermsAndConditionException ex) {
            // Conflict and terms-and-conditions errors propagate to the caller instead of becoming
            // a failed result.
            throw ex;
        }
        catch (Exception ex) {
            // Other failures still carry the flag and count, so a failed deletion of two documents
            // yields a result holding the exception and 2.
            DeleteDocumentsPermanentlyTaskResult taskResult = new DeleteDocumentsPermanentlyTaskResult(ex);
            taskResult.setEmptyRecycleBinTotally(params0.isEmptyRecycleBinTotally());
            taskResult.setNumberOfDocuments(params0.getDocumentsToDelete().size());
            return taskResult;
        }
    }

    @Override
    protected Class<DeleteDocumentsPermanentlyTaskResult> getResultType() {
        return DeleteDocumentsPermanentlyTaskResult.class;
    }

    @Override
    protected void protectedOnPostExecute(final DeleteDocumentsPermanentlyTaskResult result) {
        // The log line reports success or failure from the result itself, before the result is
        // posted and the dialog hidden.
        EpofLog.d(LOGGER, "Task complete " + (result.isSucceeded() ? "successfully" : "with exception"));
        EpofApplication.getEventBus().post(result);
        hideProgress();
    }
}
