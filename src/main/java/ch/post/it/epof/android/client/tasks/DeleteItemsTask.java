/*
 * Deletes a mixed batch of items in the background and posts the outcome on the application event
 * bus. Documents go to the recycle bin through DocumentManager, and folders are removed through
 * FolderManager. protectedDoInBackground sorts the arguments by type and handles documents before
 * folders. It stops at the first failure and returns a result that wraps the exception. The
 * manager fields are package-private so a subclass in this package can fill them before the task
 * runs.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.Item;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.folder.FolderManager;
import ch.post.it.epof.android.client.tasks.result.DeleteItemsTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task to delete items (documents, folders).
 */
public class DeleteItemsTask extends BaseTask<Item, Void, DeleteItemsTaskResult> {

	DocumentManager mDocumentManager;

	FolderManager mFolderManager;

	private static final Logger LOGGER = LoggerFactory.getLogger(DeleteItemsTask.class);

	@Override
	protected void updateParamsAfterSync(Item... params) {
		EpofLog.d(LOGGER, "Update document parameter");
		for (Item item : params) {
			if (item instanceof Document) {
				try {
					Document doc = mDocumentManager.getDocument(((Document) item).getId());
					((Document) item).setEtag(doc.getEtag());
				} catch (EpofException e) {
					// A failed reload is only logged, so that document keeps its previous etag and
					// the loop goes on with the rest.
					EpofLog.e(LOGGER, "Reload document failed", e);
				}
			}
		}
	}

	@Override
	protected Class<DeleteItemsTaskResult> getResultType() {
		return DeleteItemsTaskResult.class;
	}

	/**
	 * Moves the given documents to the recycle bin and removes the given folders.
	 * <p/>
	 * {@inheritDoc}
	 *
	 * @throws ConflictException       if removing the folders conflicts
	 * @throws TermsAndConditionException if terms & conditions need to be accepted
	 */
	@Override
	protected DeleteItemsTaskResult protectedDoInBackground(Item... params) throws ConflictException {
		EpofLog.d(LOGGER, "Start background work work");

		List<Document> documents = new ArrayList<Document>();
		List<Folder> folders = new ArrayList<Folder>();

		// Items that are neither Folder nor Document fall through both checks and are dropped;
		// with no arguments both lists stay empty and a success result is returned without calling
		// either manager.
		for (Item i : params) {
			if (i instanceof Folder) {
				folders.add((Folder) i);
			} else if (i instanceof Document) {
				documents.add((Document) i);
			}
		}
		if (documents.size() > 0) {
			try {
				mDocumentManager.moveDocumentsToRecycleBin(documents);
			} catch (TermsAndConditionException tc) {
				throw tc;
			} catch (Exception e) {
				return new DeleteItemsTaskResult(e);
			}
		}
		if (folders.size() > 0) {
			try {
				mFolderManager.removeFolders(folders);
			} catch (ConflictException ce) {
				throw ce;
			} catch (TermsAndConditionException tc) {
				throw tc;
			} catch (Exception e) {
				return new DeleteItemsTaskResult(e);
			}
		}

		return new DeleteItemsTaskResult();
	}

	@Override
	protected void protectedOnPostExecute(DeleteItemsTaskResult result) {
		EpofLog.d(LOGGER, "Task complete " + (result.isSucceeded() ? "successfully" : "with exception"));
		EpofApplication.getEventBus().post(result);
	}

}
