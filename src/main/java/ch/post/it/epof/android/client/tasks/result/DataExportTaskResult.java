/*
 * Payload-free result of a data export: built with nothing, or with the Exception the export
 * raised.
 */
package ch.post.it.epof.android.client.tasks.result;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

public class DataExportTaskResult extends AsyncTaskResult<Void> {

    public DataExportTaskResult() {

    }

    public DataExportTaskResult(Exception exception) {
        super(exception);
    }
}
