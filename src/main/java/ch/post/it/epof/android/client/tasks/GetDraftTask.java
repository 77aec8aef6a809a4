/*
 * Loads one Draft by its id through DraftManager and posts the result, or the caught failure, on
 * the application event bus. A draft-loading message is shown from onPreExecute until
 * protectedOnPostExecute, which posts the result first and hides the progress afterwards.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.process.draft.DraftManager;
import ch.post.it.epof.android.client.tasks.result.GetDraftTaskResult;

public class GetDraftTask extends BaseTask<String, Void, GetDraftTaskResult> {

    protected DraftManager mDraftService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.load_draft);
    }

    @Override
    protected GetDraftTaskResult protectedDoInBackground(final String... ids) {
        // This read is outside the try, so an empty id array throws here instead of producing a
        // failure result.
        final String draftId = ids[0];
        GetDraftTaskResult result;
        try {
            final Draft draft = mDraftService.getDraft(draftId);
            result = new GetDraftTaskResult(draft);
        } catch (TermsAndConditionException e) {
            throw e;
        } catch (Exception e) {
            // Every other exception, including one from getDraft, is handed to subscribers inside
            // the result.
            result = new GetDraftTaskResult(e);
        }
        return result;
    }

    @Override
    protected void protectedOnPostExecute(GetDraftTaskResult result) {
        EpofApplication.getEventBus().post(result);
        hideProgress();
    }

    @Override
    protected Class<GetDraftTaskResult> getResultType() {
        return GetDraftTaskResult.class;
    }
}
