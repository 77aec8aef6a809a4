/*
 * Runs a document split request and reports the outcome through the application event bus.
 * onPreExecute shows a loading indicator, and protectedOnPostExecute hides it after the result is
 * posted.
 */
package ch.post.it.epof.android.client.tasks.pageselection;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.document.DocumentRestService;
import ch.post.it.epof.android.client.rest.dto.pageselection.DocumentSplitRequestDto;
import ch.post.it.epof.android.client.tasks.BaseTask;

/**
 * Splits a document in background and synchronizes the documents of the
 * target folder afterwards.
 */
 @EBean
 public class SplitDocumentTask extends BaseTask<SplitDocumentTaskParams, Void, SplitDocumentTaskResult> {

    @Bean
    DocumentRestService mDocumentService;

     @Override
     protected void onPreExecute() {
         // Show progress
         showProgress(R.string.loadData);
     }

     @Override
     protected SplitDocumentTaskResult protectedDoInBackground(SplitDocumentTaskParams... params) {
         SplitDocumentTaskResult result;
         // Exactly one parameter object is accepted. Any other count, including none, produces an
         // error result carrying an IllegalArgumentException rather than throwing.
         if (params.length == 1) {
             try {
                 DocumentSplitRequestDto requestDto = params[0].getRequestDto();
                 String entityId = params[0].getEntityId();
                 mDocumentService.splitDocument(entityId, requestDto);
                 // Runs only after splitDocument returns. If the split throws, the sync is
                 // skipped; if the sync throws after a successful split, the task still reports an
                 // error.
                 mSynchronizationService.syncDocumentsSynchronizationForFolder(requestDto.getTargetFolderId());
                 // A successful split carries no value, only the absence of an exception.
                 result = new SplitDocumentTaskResult();
             } catch(Exception ex) {
                 result = new SplitDocumentTaskResult(ex);
             }
         } else {
             result = new SplitDocumentTaskResult(new IllegalArgumentException("Wrong number of parameters"));
         }
         return result;
     }

     @Override
     protected void protectedOnPostExecute(SplitDocumentTaskResult result) {
         // Posted before hiding progress; subscribers must distinguish success from failure
         // themselves.
         EpofApplication.getEventBus().post(result);

         // Hide progress
         hideProgress();
     }

     @Override
     protected Class<SplitDocumentTaskResult> getResultType() {
         return SplitDocumentTaskResult.class;
     }
}
