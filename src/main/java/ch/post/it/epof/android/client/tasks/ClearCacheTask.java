/*
 * Clears the attachment cache off the UI thread while a progress display with the clear-cache text
 * is shown, then posts a ClearCacheTaskResult on the application event bus and hides the progress.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService;
import ch.post.it.epof.android.client.tasks.result.ClearCacheTaskResult;

public class ClearCacheTask extends BaseTask<Void, Void, ClearCacheTaskResult> {

    protected AttachmentService mAttachmentService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.clear_cache);
    }

    @Override
    protected ClearCacheTaskResult protectedDoInBackground(Void... params) {
        // A TermsAndConditionException propagates out of the task instead of becoming a result;
        // any other EpofException is returned as a failed result.
        try {
            mAttachmentService.clearCache();
            return new ClearCacheTaskResult();
        } catch (TermsAndConditionException e) {
            throw e;
        } catch (EpofException e) {
            return new ClearCacheTaskResult(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(ClearCacheTaskResult result) {
        // The result is posted before hideProgress, so subscribers receive it while progress is
        // still on screen.
        EpofApplication.getEventBus().post(result);
        hideProgress();
    }

    @Override
    protected Class<ClearCacheTaskResult> getResultType() {
        return ClearCacheTaskResult.class;
    }
}
