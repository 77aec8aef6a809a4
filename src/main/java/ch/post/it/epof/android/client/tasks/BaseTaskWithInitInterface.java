/*
 * Contract for tasks that are executed with parameters and can also turn the same parameters into
 * a StoppableOperation.
 */
package ch.post.it.epof.android.client.tasks;

import android.os.AsyncTask;

import ch.post.it.epof.android.client.domain.model.StoppableOperation;

public interface BaseTaskWithInitInterface<Params, Progress, Result> {

    AsyncTask<Params, Progress, Result> execute(Params... params);

    StoppableOperation init(Params... params);

}
