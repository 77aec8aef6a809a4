/*
 * Exposes AsyncTask's execute method so tasks can be started through this type.
 */
package ch.post.it.epof.android.client.tasks;

import android.os.AsyncTask;

public interface BaseTaskInterface<Params, Progress, Result> {
	public AsyncTask<Params, Progress, Result> execute(Params... params);
}
