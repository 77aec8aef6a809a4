/*
 * Fetches a unique title for a document in the background and hands the outcome to subscribers of
 * the application event bus. onPreExecute shows a loading indicator, and protectedDoInBackground
 * calls the document REST service with the first string parameter. It wraps either the response or
 * any thrown exception in a GetUniqueTitleTaskResult, which protectedOnPostExecute posts before
 * hiding the indicator.
 */
package ch.post.it.epof.android.client.tasks.pageselection;

import android.content.Context;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.document.DocumentRestService;
import ch.post.it.epof.android.client.rest.dto.pageselection.DocumentUniqueTitleResponseDto;
import ch.post.it.epof.android.client.tasks.BaseTask;

@EBean
public class GetUniqueTitleTask extends BaseTask<String, Void, GetUniqueTitleTaskResult> {

    private static final boolean FAKE_RESPONSE = false;

    @Bean
    DocumentRestService mDocumentService;
    @RootContext
    Context mContext;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.loadData);
    }

    @Override
    protected GetUniqueTitleTaskResult protectedDoInBackground(String... params) {
        try {
            // Only params[0] is read. If no parameter is passed, the array access throws inside
            // the try, so the caller gets an error result instead of a crash.
            DocumentUniqueTitleResponseDto response = mDocumentService.getDocumentUniqueTitle(params[0]);
            return new GetUniqueTitleTaskResult(response);
        } catch (Exception ex) {
            return new GetUniqueTitleTaskResult(ex);
        }
    }

    @Override
    protected void protectedOnPostExecute(GetUniqueTitleTaskResult getUniqueTitleTaskResult) {
        // The result is posted even when it carries an exception, so subscribers must check for an
        // error.
        EpofApplication.getEventBus().post(getUniqueTitleTaskResult);
        // Hide progress
        hideProgress();
    }

    @Override
    protected Class<GetUniqueTitleTaskResult> getResultType() {
        return GetUniqueTitleTaskResult.class;
    }
}
