/*
 * Background task that tells the document REST service a document was replied to or forwarded.
 * Params hold the document id and the mailing type as a decimal string; success gives a Result
 * holding true, any other failure a Result holding the exception, and either is posted on the
 * event bus after progress is hidden. Conflict and terms-and-conditions exceptions are rethrown
 * rather than wrapped.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.rest.document.DocumentRestService;
import ch.post.it.epof.android.client.rest.dto.MarkDocumentAsRepliedForwarded;

public class SetMarkAsRepliedForwardedTask
    extends BaseTask<String, Void, SetMarkAsRepliedForwardedTask.Result> {
	
	/** The document service. */
	DocumentRestService documentService;
	
	@Override
	protected void onPreExecute() {
 	    showProgress(R.string.tnb_waiting_progress_msg);
	}

	@Override
	protected Class<Result> getResultType() {
		return Result.class;
	}

	@Override
	protected Result protectedDoInBackground(String... params)
			throws ConflictException {

		// At least two params are needed; with fewer, the index error falls into the generic catch
		// and comes back as a failed Result.
		String documentId = params[0];
		String mailingType = params[1];
		try {
			final MarkDocumentAsRepliedForwarded markDocAsRepliedForwarded = new MarkDocumentAsRepliedForwarded();
			markDocAsRepliedForwarded.setDocumentId(documentId);
			// A non-numeric mailing type such as "abc" throws NumberFormatException here before
			// the service call, so nothing is sent and the failure is returned as a Result.
			markDocAsRepliedForwarded.setMailingType(Integer.parseInt(mailingType));
			documentService.setMarkAsRepliedForwarded(documentId, markDocAsRepliedForwarded);
			// The success value is always true; failure is reported only through the exception
			// constructor.
			Boolean res = Boolean.valueOf(true);
			Result result = new Result(res);
			return result;

		} catch (ConflictException ce) {
			// Rethrown unchanged so the parent task's handling applies instead of an error Result.
			throw ce;
		} catch (TermsAndConditionException tace) {
			throw tace;
		} catch (Exception e) {
			Result result = new Result(e); 
       	 	return result;
		}
	}
	
	@Override
	protected void  protectedOnPostExecute( Result replyDocumetAsRepliedForwarded) {
        // Progress is hidden first, then the Result goes to subscribers whether it holds true or
        // an exception.
        hideProgress();
    	// eventBus to communicate result
        EpofApplication.getEventBus().post(replyDocumetAsRepliedForwarded);

    }
	
	/** The Result class. */
	public static class Result
	extends ch.post.it.epof.android.client.tasks.AsyncTaskResult<Boolean> {
		
		/**
		 * Call the Super constructor with a success result.
		 *
		 * @param result the success value
		 */
		public Result(final Boolean result) {
			// Success form: stores the Boolean with no exception.
			super(result);
		}

		/**
		 * Call the Super constructor with a failure result.
		 *
		 * @param e the failure
		 */
		public Result(final Exception e) {
			// Failure form: stores the exception in place of a value.
			super(e);
		}
	}

}
