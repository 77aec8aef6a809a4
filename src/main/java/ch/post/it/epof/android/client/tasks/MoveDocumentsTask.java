package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentSelectionList;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.tasks.result.MoveDocumentsTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task to Move the given documents to a new folder using the document manager.
 * This task's execute method is expecting a {@link DocumentSelectionList} as unique parameter.
 */
public class MoveDocumentsTask extends BaseTask<DocumentSelectionList, Void, MoveDocumentsTaskResult>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MoveDocumentsTask.class);

    /**
     * Set only in MoveDocumentsTask_.init_; this class never assigns it itself.
     */
    DocumentManager mDocumentManager;

    @Override
    protected void onPreExecute()
    {
        showProgress(R.string.move_document);
    }

    /**
     * Main method called on asynchronous thread.
     * @param parameters Expecting a document selection list here.
     * @return The asynchronous task result.
     * @throws ConflictException if the web-service does return that status.
     */
    @Override
    protected MoveDocumentsTaskResult protectedDoInBackground(final DocumentSelectionList... parameters) throws ConflictException
    {
        EpofLog.d(LOGGER, "Start background work work");

        // Only the first selection list is used. An empty argument array throws
        // ArrayIndexOutOfBoundsException here, outside the try, so it is not wrapped into a
        // result.
        DocumentSelectionList selectionList = parameters[0];

        try {
            mDocumentManager.moveDocuments(selectionList.getDocumentList(), selectionList.getFolder());
            return new MoveDocumentsTaskResult();
        }
        catch (final TermsAndConditionException e) {
            // Rethrown unwrapped so it leaves the task instead of reaching subscribers as a failed
            // result. This catch must stay above the general one, which wraps every other failure.
            throw e;
        }
        catch (final Exception e) {
            return new MoveDocumentsTaskResult(e);
        }
    }

    /**
     * Main method called on UI thread to update the UI after asynchronous treatment.
     * @param result The method Result.
     */
    @Override
    protected void protectedOnPostExecute(final MoveDocumentsTaskResult result)
    {

        EpofLog.d(LOGGER, "Task complete " + (result.isSucceeded() ? "successfully" : "with exception"));

        // Subscribers get the result before the progress dialog is hidden.
        EpofApplication.getEventBus().post(result);

        hideProgress();
    }

    @Override
    protected void updateParamsAfterSync(DocumentSelectionList... params)
    {
        EpofLog.d(LOGGER, "Update document parameter");
        DocumentSelectionList selectionList = params[0];

        // Etags are written into the selected Document objects in place, so a later run with the
        // same parameters sends the refreshed values. A failed lookup is logged and leaves that
        // document's etag unchanged, and the loop carries on with the rest.
        for (Document mDoc : selectionList.getDocumentList()) {

            try {
                Document doc = mDocumentManager.getDocument(mDoc.getId());

                mDoc.setEtag(doc.getEtag());
            }
            catch (EpofException e) {
                EpofLog.e(LOGGER, "error in move document", e);
            }

        }
    }

    @Override
    protected void execSyncToFixConflict(DocumentSelectionList[] parameters) throws EpofException
    {
        // The base sync runs first. The document sync is skipped when no parameter was passed.
        super.execSyncToFixConflict(parameters);

        if (parameters.length > 0) {
            mSynchronizationService.syncDocumentsSynchronizationFor(parameters[0].getDocumentList());
        }
    }

    @Override
    protected Class<MoveDocumentsTaskResult> getResultType()
    {
        return MoveDocumentsTaskResult.class;
    }

}
