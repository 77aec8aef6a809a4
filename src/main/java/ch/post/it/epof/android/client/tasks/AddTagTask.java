/*
 * Adds one tag through TagManager in protectedDoInBackground and posts an AddTagTaskResult on the
 * application event bus when done. ConflictException and TermsAndConditionException are rethrown,
 * and every other exception becomes a failed result. AddTagTask_ supplies mTagManager.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.process.tag.TagManager;
import ch.post.it.epof.android.client.tasks.result.AddTagTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class AddTagTask.
 */
public class AddTagTask extends BaseTask<Tag, Void, AddTagTaskResult> {

	private static Logger LOGGER = LoggerFactory.getLogger(AddTagTask.class);

	// tag manager
	TagManager mTagManager;

	@Override
	protected AddTagTaskResult protectedDoInBackground(Tag... params) throws ConflictException {
		EpofLog.d(LOGGER, "Start background work work");
		try {
			// This is read inside the try, so an empty params array becomes a failed result here
			// rather than an escaping exception. Extra parameters are ignored.
			Tag tag = params[0];
			mTagManager.addTag(tag);
			return new AddTagTaskResult();
		} catch (ConflictException | TermsAndConditionException e) {
			throw e;
		} catch (Exception e) {
			return new AddTagTaskResult(e);
		}
	}

	@Override
	protected Class<AddTagTaskResult> getResultType() {
		return AddTagTaskResult.class;
	}

	@Override
	protected void protectedOnPostExecute(AddTagTaskResult result) {
		EpofLog.d(LOGGER, "Task complete");
		EpofApplication.getEventBus().post(result);
	}
}
