/*
 * Deletes attachments through DocumentManager on a background thread while the screen orientation
 * is locked and a progress dialog shows, then hides the dialog and posts the result to the event
 * bus.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.rest.dto.DeleteAttachmentsRequestDto;
import ch.post.it.epof.android.client.tasks.result.DeleteAttachmentsTaskResult;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Task to delete attachments.
 */
@EBean
public class DeleteAttachmentsTask
    extends BaseTask<DeleteAttachmentsRequestDto, Void, DeleteAttachmentsTaskResult> {

    @Bean
    protected DocumentManager mDocumentManager;

    @Override
    protected void onPreExecute() {
        lockScreenOrientation();
        showProgress(R.string.wait4generic);
    }

    @Override
    protected DeleteAttachmentsTaskResult protectedDoInBackground(final DeleteAttachmentsRequestDto... objects) throws ConflictException {
        try {
            // Only the first request is used; an empty array raises
            // ArrayIndexOutOfBoundsException, which the generic catch below turns into a failed
            // result.
            mDocumentManager.deleteAttachments(objects[0]);
        }
        catch (ConflictException | TermsAndConditionException ex) {
            // Conflict and terms-and-conditions errors are rethrown rather than wrapped, so they
            // go to the caller of protectedDoInBackground and not to the event bus.
            throw ex;
        }
        catch (Exception ex) {
            return new DeleteAttachmentsTaskResult(ex);
        }

        return new DeleteAttachmentsTaskResult();
    }

    @Override
    protected Class<DeleteAttachmentsTaskResult> getResultType() {
        return DeleteAttachmentsTaskResult.class;
    }

    @Override
    protected void protectedOnPostExecute(final DeleteAttachmentsTaskResult result) {
        // The dialog is hidden first and the result posted afterwards.
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }
}
