/*
 * Adds one folder through FolderManager in protectedDoInBackground and posts an
 * AddFolderTaskResult on the application event bus when finished. ConflictException and
 * TermsAndConditionException are rethrown out of the background method, and every other exception
 * becomes a failed result. AddFolderTask_ supplies mFolderManager.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.process.folder.FolderManager;
import ch.post.it.epof.android.client.tasks.result.AddFolderTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class AddFolderTask.
 */
public class AddFolderTask extends BaseTask<Folder, Void, AddFolderTaskResult> {

	private static final Logger LOGGER = LoggerFactory.getLogger(AddFolderTask.class);
	FolderManager mFolderManager;

	@Override
	protected Class<AddFolderTaskResult> getResultType() {
		return AddFolderTaskResult.class;
	}

	@Override
	protected AddFolderTaskResult protectedDoInBackground(Folder... params) throws ConflictException {
		EpofLog.d(LOGGER, "Start background work work");
		// This is read before the try, so an empty params array throws
		// ArrayIndexOutOfBoundsException out of the method instead of becoming a failed result.
		// Any parameters after the first are ignored.
		Folder folder = params[0];
		try {
			// add the folder
			mFolderManager.addFolder(folder);
			return new AddFolderTaskResult();
		} catch (ConflictException | TermsAndConditionException e) {
			throw e;
		} catch (Exception e) {
			return new AddFolderTaskResult(e);
		}
	}

	@Override
	protected void protectedOnPostExecute(AddFolderTaskResult result) {
		EpofLog.d(LOGGER, "Task complete");
		EpofApplication.getEventBus().post(result);
	}
}
