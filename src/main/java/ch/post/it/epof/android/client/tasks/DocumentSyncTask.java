/*
 * Synchronizes a single document in the background and then reloads it, so subscribers on the
 * event bus receive the document as stored after the sync. The screen orientation stays locked
 * from onPreExecute until protectedOnPostExecute.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Task to sync documents.
 */
public class DocumentSyncTask extends BaseTask<Document, Void, DocumentSyncTask.Result> {

	protected SynchronizationService synchronizationService;

	@Override
	protected void onPreExecute() {
		lockScreenOrientation();

	}

	@Override
	protected Result protectedDoInBackground(Document... params) {

		try {
			List<Document> documents = new ArrayList<Document>(Arrays.asList(params));

			// Only the first argument is used; with no arguments get(0) throws, and the catch
			// below returns a failed Result.
			synchronizationService.syncDocumentSynchronizationFor(documents.get(0));

			// The document is reloaded by id instead of returning the argument, so the Result
			// reflects the state written by the sync.
			Document doc = DocumentManager_.getInstance_(ctx).getDocument(documents.get(0).getId());
			return new Result(doc);

		} catch (TermsAndConditionException tc) {
			throw tc;
		} catch (Exception e) {
			return new Result(e);
		}
	}

	@Override
	protected void protectedOnPostExecute(Result result) {
		unlockScreenOrientation();
		EpofApplication.getEventBus().post(result);
	}

	@Override
	protected Class<Result> getResultType() {
		return Result.class;
	}

	public static class Result extends AsyncTaskResult<Document> {
		public Result(Document result) {
			super(result);
		}

		public Result(Exception e) {
			super(e);
		}
	}
}
