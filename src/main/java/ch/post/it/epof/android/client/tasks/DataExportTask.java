/*
 * Asks the data export REST service to create an online export on a background thread and reports
 * the outcome on the application event bus.
 */
package ch.post.it.epof.android.client.tasks;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dataexport.DataExportRestService;
import ch.post.it.epof.android.client.tasks.result.DataExportTaskResult;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Task to create online data export.
 */
@EBean
public class DataExportTask extends BaseTask<Void, Void, DataExportTaskResult> {


    private static final boolean FAKE_RESPONSE = false;

    @Bean
    DataExportRestService mDataExportRestService;

    @Override
    protected void onPreExecute() {
        showProgress(R.string.loadData);
    }

    @Override
    protected DataExportTaskResult protectedDoInBackground(final Void... params) {
        // Any exception from the request is caught and returned as a failed result, so a failure
        // still reaches subscribers as an event instead of escaping the task.
        try {
            mDataExportRestService.dataExportCreation();
        } catch (Exception ex) {
            return new DataExportTaskResult(ex);
        }
        return new DataExportTaskResult();
    }

    @Override
    protected void protectedOnPostExecute(final DataExportTaskResult result) {
        // The result is posted before the progress dialog is hidden.
        EpofApplication.getEventBus().post(result);
        hideProgress();
    }

    @Override
    protected Class<DataExportTaskResult> getResultType() {
        return DataExportTaskResult.class;
    }

}
