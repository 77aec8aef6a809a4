/*
 * Fetches the list of payment statuses used for filtering from InvoiceSearchRestService and posts
 * it, or the caught failure, on the application event bus. The screen orientation is locked and a
 * sync message is shown during the request. Both are released in protectedOnPostExecute before the
 * result is posted. The result type is a nested class defined here.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.PaymentStatusDto;
import ch.post.it.epof.android.client.rest.invoice.InvoiceSearchRestService;

import java.util.List;

public class GetFilterStatusesSyncTask extends BaseTask<Void, Void, GetFilterStatusesSyncTask.Result> {

    InvoiceSearchRestService invoiceSearchService;

    @Override
    protected void onPreExecute() {
        // Kept until protectedOnPostExecute unlocks it, so the orientation cannot change while the
        // statuses load.
        lockScreenOrientation();
        showProgress(R.string.wait4sync_filter_statuses);
    }

    @Override
    protected Result protectedDoInBackground(Void... params) {
        try {
            // The task takes no parameters, so unlike the other tasks there is no argument array
            // to index.
            List<PaymentStatusDto> result = invoiceSearchService.getFilterStatuses();
            return new Result(result);
        } catch (TermsAndConditionException e) {
            // Rethrown ahead of the general clause so it is not wrapped into a Result.
            throw e;
        } catch (Exception e) {
            return new Result(e);
        }
    }

    @Override
    protected void protectedOnPostExecute(Result result) {
        // The UI is released before posting, so subscribers receive the list with the screen
        // already unlocked.
        unlockScreenOrientation();
        hideProgress();
        EpofApplication.getEventBus().post(result);
    }

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    /**
     * Gives this task its own result class, holding either the status list or the exception,
     * through the two constructors of AsyncTaskResult.
     */
    public static class Result extends AsyncTaskResult<List<PaymentStatusDto>> {
        public Result(List<PaymentStatusDto> result) {
            super(result);
        }

        public Result(Exception e) {
            super(e);
        }
    }

}
