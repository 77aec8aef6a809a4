/*
 * Contract for tasks that are executed with parameters and can be told to suppress their progress
 * display.
 */
package ch.post.it.epof.android.client.tasks;

import android.os.AsyncTask;

public interface BaseTaskWithDisableShowProgressInterface<Params, Progress, Result> {

    AsyncTask<Params, Progress, Result> execute(Params... params);

    void setDisableShowProgress(boolean disableShowProgress);

}
