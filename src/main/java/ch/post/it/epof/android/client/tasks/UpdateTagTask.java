/*
 * Renames a tag off the UI thread and reports the outcome on the application event bus.
 * protectedDoInBackground passes the first Tag to the TagManager and wraps success or a failure in
 * an UpdateTagTaskResult, which protectedOnPostExecute logs and posts.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.process.tag.TagManager;
import ch.post.it.epof.android.client.tasks.result.UpdateTagTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateTagTask
    extends BaseTask<Tag, Void, UpdateTagTaskResult>
{
    private final static Logger LOGGER = LoggerFactory.getLogger(UpdateTagTask.class);

    TagManager mTagManager;

    /**
     * {@inheritDoc}
     */
    @Override
    protected UpdateTagTaskResult protectedDoInBackground(Tag... params)
        throws ConflictException {
        EpofLog.d(LOGGER, "Start background work work");

        try {
            // Only the first Tag is used; an empty array throws here and the generic catch below
            // turns that into a failed result.
            Tag tag = params[0];

            mTagManager.renameTag(tag);

            return new UpdateTagTaskResult();
        } catch (ConflictException | TermsAndConditionException e) {
            // These two exception types are rethrown to the caller instead of becoming a failed
            // result; every other exception is wrapped.
            throw e;
        } catch (Exception e) {
            return new UpdateTagTaskResult(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Class<UpdateTagTaskResult> getResultType() {
        return UpdateTagTaskResult.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void protectedOnPostExecute(UpdateTagTaskResult result) {
        EpofLog.d(LOGGER, "Task complete " + (result.isSucceeded() ? "successfully" : "with exception"));
        EpofApplication.getEventBus().post(result);
    }
}
