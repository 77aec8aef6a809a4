/*
 * Sends one Draft through DraftManager behind a progress indicator. onPreExecute shows it with the
 * sending text, and protectedDoInBackground sends the first draft and wraps the returned
 * DocumentDto or the exception. protectedOnPostExecute hides the indicator before posting the
 * result on the application event bus.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.process.draft.DraftManager;
import ch.post.it.epof.android.client.rest.dto.DocumentDto;
import ch.post.it.epof.android.client.tasks.result.SendTaskResult;

public class SendTask extends BaseTask<Draft, Void, SendTaskResult> {

    DraftManager mDraftService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.sending);
    }

    @Override
    protected SendTaskResult protectedDoInBackground(Draft... params) {
        // Read outside the try, so an empty params array throws rather than producing an error
        // result.
        Draft draft = params[0];
        try {
            DocumentDto result = mDraftService.sendDraft(draft);
            return new SendTaskResult(result);
        } catch (TermsAndConditionException e) {
            throw e;
        } catch (Exception e) {
            return new SendTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(SendTaskResult result) {
        // Closes the indicator opened in onPreExecute before the result is handed on.
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<SendTaskResult> getResultType() {
        return SendTaskResult.class;
    }

}
