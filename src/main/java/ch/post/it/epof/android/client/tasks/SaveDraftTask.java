/*
 * Saves a draft with its session id through the draft manager in the background, retrying a failed
 * save. It posts a SaveDraftTaskResult holding either the saved draft returned by the manager or
 * the last error.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.draft.DraftManager;
import ch.post.it.epof.android.client.tasks.parameter.SaveDraftParameter;
import ch.post.it.epof.android.client.tasks.result.SaveDraftTaskResult;

/**
 * Task saving a draft through the draft manager.<br/>
 * This task's execute method is expecting a {@link SaveDraftParameter}.
 */
public class SaveDraftTask extends BaseTask<SaveDraftParameter, Void, SaveDraftTaskResult>
{
    DraftManager mDraftService;

    DocumentManager mDocumentManager;

    /**
     * Counts save attempts made by this instance. It is never reset, so it keeps counting across
     * every call to protectedDoInBackground on the same object.
     */
    private int saveDraftTries = 0;

    @Override
    protected void onPreExecute()
    {

        showProgress(R.string.save_draft);
    }

    @Override
    protected SaveDraftTaskResult protectedDoInBackground(SaveDraftParameter... parameters)
    {
        try {

            SaveDraftParameter draftParameter = parameters[0];
            Draft draft = draftParameter.getDraft();
            String draftSessionId = draftParameter.getDraftSessionId();
            // The counter goes up before the save, so a failed attempt is already counted when the
            // catch checks the limit.
            saveDraftTries++;
            Draft remoteDraft = mDraftService.saveDraft(draft, draftSessionId);
            return new SaveDraftTaskResult(remoteDraft);
        }
        catch (TermsAndConditionException ex) {
            // Terms-and-conditions failures are rethrown at once, without a retry.
            throw ex;
        }
        catch (Exception ex) {
            // Retry the save, up to three attempts in total, before reporting the failure.
            if (saveDraftTries > 2) {
                return new SaveDraftTaskResult(ex);
            }
            else {
                // Trace: the first failure has tries 1 and the second has tries 2. Neither is
                // above 2, so the method calls itself again at once with no delay. The third
                // failure sees 3 > 2 and returns the error.
                return protectedDoInBackground(parameters);
            }
        }
    }

    @Override
    protected void protectedOnPostExecute(final SaveDraftTaskResult result)
    {
        // The progress is hidden before either outcome is posted to the event bus.
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<SaveDraftTaskResult> getResultType()
    {
        return SaveDraftTaskResult.class;
    }
}
