package ch.post.it.epof.android.client.tasks;

import android.content.Context;

import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Build Asynchronous Task using getInstance_() method.
 *
 * @param <Params> parameters passed to the execute() method of the task.
 */
public class TaskBuilder<Params>
        implements Serializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskBuilder.class);
    /**
     * The class must declare a public static getInstance_(Context), since createTask finds it
     * through reflection.
     */
    private final Class<? extends BaseTask> mTaskClass;
    /**
     * The array is stored as passed in, without a copy, so later changes by the caller show up
     * here.
     */
    private final Params[] mParameters;

    public TaskBuilder(Class<? extends BaseTask> taskClass, Params[] parameters) {
        mTaskClass = taskClass;
        mParameters = parameters;
    }

    /**
     * Create Task.class instance using getInstance_ (context) for service injection...
     *
     * @param applicationContext - context
     * @return Task Object, or null if getInstance_ could not be invoked
     */
    public BaseTask createTask(Context applicationContext) {
        try {
            // getMethod sees only public methods. A missing method, a non-static one, or an
            // exception inside getInstance_ is logged and turns into a null return, which callers
            // must check.
            return (BaseTask) mTaskClass.getMethod("getInstance_", Context.class).invoke(null, applicationContext);
        } catch (Exception e) {
            EpofLog.e(LOGGER, "Detect getInstance_ method failed ...", e);
            return null;
        }
    }

    /**
     * To get task parameters
     *
     * @return parameters passed to the task's execute()
     */
    public Params[] gettaskParametes() {
        return mParameters;
    }
}
