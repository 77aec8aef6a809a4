/*
 * Removes a set of tags in one call to TagManager on a background thread and posts the resulting
 * DeleteTagsTaskResult on the application event bus. ConflictException and
 * TermsAndConditionException are rethrown to the caller, while every other exception is returned
 * wrapped in a failed result.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.process.tag.TagManager;
import ch.post.it.epof.android.client.tasks.result.DeleteTagsTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task to delete tags.
 */
public class DeleteTagsTask extends BaseTask<Tag, Void, DeleteTagsTaskResult> {
	/**
	 * Package-private so the subclass in this package can assign it before the task runs.
	 */
	TagManager mTagManager;

	private static final Logger LOGGER = LoggerFactory.getLogger(DeleteTagsTask.class);

	@Override
	protected Class<DeleteTagsTaskResult> getResultType() {
		return DeleteTagsTaskResult.class;
	}

	/**
	 * Deletes a list of provided tags.
	 */
	@Override
	protected DeleteTagsTaskResult protectedDoInBackground(Tag... params) throws ConflictException {
		EpofLog.d(LOGGER, "Start background work work");

		try {
			// All arguments go in one list, so with no arguments removeTags is still called with
			// an empty list.
			mTagManager.removeTags(Arrays.asList(params));
		} catch (ConflictException ce) {
			throw ce;
		} catch (TermsAndConditionException tc) {
			throw tc;
		} catch (Exception e) {
			return new DeleteTagsTaskResult(e);
		}
		return new DeleteTagsTaskResult();
	}

	@Override
	protected void protectedOnPostExecute(DeleteTagsTaskResult result) {
		EpofLog.d(LOGGER, "Task complete " + (result.isSucceeded() ? "successfully" : "with exception"));
		EpofApplication.getEventBus().post(result);
	}
}
