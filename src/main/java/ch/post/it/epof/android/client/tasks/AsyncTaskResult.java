package ch.post.it.epof.android.client.tasks;

/**
 * Base class for Task result object.
 */
public class AsyncTaskResult<T> {

    protected T mResult;
    private Exception mException;


    /**
     * Constructor without arguments. You get a successful result without any
     * object.
     */
    public AsyncTaskResult() {
        // A success may carry a null result, so callers must not treat null as failure.
        this.mResult = null;
    }

    /**
     * Constructor for successful task.
     */
    public AsyncTaskResult(T result) {
        this.mResult = result;
    }

    /**
     * Constructor for failed task.
     */
    public AsyncTaskResult(Exception e) {
        this.mException = e;
    }

    /**
     * Returns whether the task was successful.
     * 
     * @return true if the task was successful, false else.
     */
    public boolean isSucceeded() {
        // Success depends only on whether an exception is stored. new AsyncTaskResult((Exception)
        // null) therefore counts as succeeded.
        return mException == null;
    }

    /**
     * Return the result object.
     * @return the result object.
     */
    public T getResult() {
        return mResult;
    }

    /**
     * Return the thrown exception if any.
     * @return the thrown exception. May return null.
     */
    public Exception getException() {
        return mException;
    }

    /**
     * This can turn a success into a failure after construction, or back again when passed null.
     */
    public void setException(Exception mException) {
        this.mException = mException;
    }

    @Override
    public String toString() {
        return "BaseTaskResult{" +
                "mResult=" + mResult +
                ", mException=" + mException +
                '}';
    }
}
