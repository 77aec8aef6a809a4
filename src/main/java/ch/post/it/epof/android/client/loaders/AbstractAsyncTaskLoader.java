package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loader that runs {@link #computeResult()} in the background and hands its value, or the exception
 * it threw, to the callbacks as an {@link AsyncTaskResult}. The last result is kept and delivered
 * again when the loader is started anew; a load finished while stopped is delivered on the next
 * start.
 *
 * @param <T> type of the computed value
 */
public abstract class AbstractAsyncTaskLoader<T> extends AsyncTaskLoader<AsyncTaskResult<T>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractAsyncTaskLoader.class);

    /**
     * Set when the running load is cancelled or the loader is reset. Polling loops in computeResult
     * read it to stop.
     */
    protected volatile boolean backgroundLoadingCancelled = false;

    private AsyncTaskResult<T> mResult;
    /**
     * True from forceLoad until the load is delivered or cancelled, so that a restart while a load
     * runs (after a rotation, for example) does not run it twice.
     */
    private boolean mLoading = false;

    public AbstractAsyncTaskLoader(Context context) {
        super(context);
    }

    /**
     * @return the value to deliver
     * @throws Exception any failure, delivered as the result's exception
     */
    public abstract T computeResult() throws Exception;

    @Override
    public AsyncTaskResult<T> loadInBackground() {
        try {
            return new AsyncTaskResult<T>(computeResult());
        } catch (Exception e) {
            EpofLog.e(LOGGER, "Loading failed", e);
            return new AsyncTaskResult<T>(e);
        }
    }

    @Override
    public void deliverResult(AsyncTaskResult<T> result) {
        mLoading = false;
        if (isReset()) {
            return;
        }
        mResult = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    protected void onStartLoading() {
        backgroundLoadingCancelled = false;
        if (mResult != null) {
            deliverResult(mResult);
        }
        if (takeContentChanged() || (mResult == null && !mLoading)) {
            mLoading = true;
            forceLoad();
        }
    }

    @Override
    public void onCanceled(AsyncTaskResult<T> data) {
        mLoading = false;
    }

    @Override
    public void cancelLoadInBackground() {
        backgroundLoadingCancelled = true;
        super.cancelLoadInBackground();
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        mLoading = false;
        mResult = null;
    }
}
