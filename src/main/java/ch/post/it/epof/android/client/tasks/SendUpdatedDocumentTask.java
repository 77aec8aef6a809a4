/*
 * Background task that pushes changes to one or more Documents through DocumentManager and reports
 * the outcome on the application event bus. A progress message is shown before the work starts;
 * afterwards progress is hidden and the result, either success or a wrapped exception, is posted.
 * Conflict and terms-and-conditions exceptions are rethrown for the parent task rather than
 * wrapped. Two hooks support conflict handling: one resynchronizes the passed documents, the other
 * copies each document's etag from a freshly reloaded copy.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.tasks.result.UpdateDocumentTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendUpdatedDocumentTask
    extends BaseTask<Document, Void, UpdateDocumentTaskResult> {
 	
	/** The Constant LOGGER. */
	private static final Logger LOGGER = LoggerFactory.getLogger(SendUpdatedDocumentTask.class);

	/** The manager. */
	DocumentManager mDocumentManager;
	
	@Override
	protected void onPreExecute() {
 	    showProgress(R.string.updating);
	}
    
    @Override
    protected void updateParamsAfterSync(Document... params) {
    	EpofLog.d(LOGGER, "Update document parameter");
	    // Each Document parameter gets the etag of its reloaded copy; if a reload fails, the error
	    // is logged and that document keeps its old etag.
	    for(Object object : params) {
	        
	        if (object instanceof Document) {
	        	try {
	        		Document reloaded = mDocumentManager.getDocument(((Document)object).getId());
	        		((Document)object).setEtag(reloaded.getEtag());
				} catch (EpofException e) {
					EpofLog.e(LOGGER, "Reload document failed", e);
				}
	            
	        }   
	    }
	}
    
    @Override
    protected void execSyncToFixConflict(Document[] params) throws EpofException {
        // The parent's conflict handling runs first, then only the documents given to this task
        // are synchronized.
        super.execSyncToFixConflict(params);
        mSynchronizationService.syncDocumentsSynchronizationFor(Arrays.asList(params));
    }

	@Override
	protected Class<UpdateDocumentTaskResult> getResultType() {
		return UpdateDocumentTaskResult.class;
	}

	@Override
	protected UpdateDocumentTaskResult protectedDoInBackground(Document... params)
			throws ConflictException {
		EpofLog.d(LOGGER, "Start background work work");
		try {
			// The update type is taken from the first document and applied to all of params; an
			// empty array throws an index error here, which the generic catch turns into a failed
			// result.
			mDocumentManager.updateDocuments(params[0].getUpdateTypeToExecute(), params);
			return new UpdateDocumentTaskResult();
		} catch (ConflictException ce) {
			// Rethrown unchanged so the parent task's own handling of these cases applies instead
			// of an error result.
			throw ce;
		} catch (TermsAndConditionException tace) {
			throw tace;
		} catch (Exception e) {
			EpofLog.e(LOGGER, "error on update documents", e);
			UpdateDocumentTaskResult result = new UpdateDocumentTaskResult(e);
       	 	return result;
		}
	}
	
	@Override
	protected void protectedOnPostExecute(UpdateDocumentTaskResult result) {
    	EpofLog.d(LOGGER, "Task complete " 
        + (result.isSucceeded() ? "successfully" : "with exception"));
     	 
    	// Progress is hidden before posting, so subscribers react with the indicator already gone.
    	hideProgress();
    	EpofApplication.getEventBus().post(result);
		
	}

}
