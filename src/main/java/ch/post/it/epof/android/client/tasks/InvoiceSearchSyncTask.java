/*
 * Loads the user's invoices for the saved search filter in the background and reports them through
 * the event bus, using the progress channel for intermediate Results. The task passes itself to
 * the search service, and publishInvoiceSearchSyncProgress lets that holder push Results, each of
 * which onProgressUpdate posts on the bus. At the end only an empty success or a failure is
 * posted. After that, the orientation lock taken before the run is released.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.InvoiceSearchFilter;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionException;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.invoice.InvoiceSearchRestService;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class InvoiceSearchSyncTask extends BaseTask<Void, InvoiceSearchSyncTask.Result, InvoiceSearchSyncTask.Result> {

    private final static Logger LOGGER = LoggerFactory.getLogger(InvoiceSearchSyncTask.class);
    @Bean
    InvoiceSearchRestService invoiceSearchService;


    /**
     * Public wrapper, so code outside the task can reach the protected publishProgress.
     */
    public void publishInvoiceSearchSyncProgress(Result result) {
        publishProgress(result);
    }

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    @Override
    protected void onPreExecute() {
        lockScreenOrientation();
    }

    /**
     * Loads the user's invoices matching the stored invoice search filter.
     */
    @Override
    protected InvoiceSearchSyncTask.Result protectedDoInBackground(Void... params) {
        InvoiceSearchSyncTask.Result result = null;

        try {
            InvoiceSearchFilter invoiceSearchFilter = EpofSharedPreferences.getUserInvoiceSearchFilter();
            // The filter is read from shared preferences when the run starts, so any change saved
            // before execution is picked up.
            List<InvoiceWithAdditionalDataDto> userInvoices = invoiceSearchService.getUserInvoicesByFilters(this, invoiceSearchFilter);

            result = new Result(userInvoices);
        } catch (TermsAndConditionException tacExc) {
            // Passed on as is; every other exception becomes an error Result.
            throw tacExc;
        } catch (final Exception exc) {
            EpofLog.e(LOGGER, "error on getting invoices ", exc);
            result = new Result(exc);
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(InvoiceSearchSyncTask.Result... values) {
        // When one update carries several Results, they are posted one by one, in order.
        for (InvoiceSearchSyncTask.Result result : values) {
            EpofApplication.getEventBus().post(result);
        }
    }

    @Override
    protected void protectedOnPostExecute(InvoiceSearchSyncTask.Result result) {
        //here result is the REST Response
        if (result.isSucceeded() && result.getResult().size() == 0) {
            EpofApplication.getEventBus().post(result);
        } else
        // if not succeeded, there was an error in the request
        if (!result.isSucceeded()) {
            EpofApplication.getEventBus().post(result);
        }

        // Runs on every path, after any posting, and matches the lock taken in onPreExecute.
        unlockScreenOrientation();
    }

    public static class Result extends AsyncTaskResult<List<InvoiceWithAdditionalDataDto>> {

        public Result(List<InvoiceWithAdditionalDataDto> result) {
            super(result);
        }

        public Result(Exception exc) {
            super(exc);
        }
    }
}
