/*
 * Fetches the shipping orders through a background task, keeps the last outcome as a cache, and
 * splits the orders by state into the two lists the view shows. resume calls loadShippingOrders,
 * which starts a task when forced or when nothing is cached and otherwise replays the cache. The
 * task's result arrives in onEvent, which clears the progress indicator and stores successful
 * results only. The cache survives recreation through savePresenterState and
 * restorePresenterState, and edits from the details screen either patch the cached array or force
 * a new load.
 */
package ch.post.it.epof.android.client.ui.spb.spballshippingorderslist;

import android.os.Bundle;

import ch.post.it.epof.android.client.rest.dto.spb.GridResponseOfSwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderState;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxGetShippingOrdersTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxGetShippingOrdersTask_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpbAllShippingOrdersListPresenter extends MvpBasePresenter<SpbAllShippingOrdersListContract.View> implements
      SpbAllShippingOrdersListContract.Presenter
{
    /**
     * After a save only one of the two keys is present, which tells restore whether a result or an
     * error was cached.
     */
    private static final String INSTANCE_DATA_KEY_LAST_RESULT_DATA = "INSTANCE_DATA_KEY_LAST_RESULT_DATA";
    private static final String INSTANCE_DATA_KEY_LAST_RESULT_ERROR = "INSTANCE_DATA_KEY_LAST_RESULT_ERROR";

    private final static Logger LOGGER = LoggerFactory.getLogger(SpbAllShippingOrdersListPresenter.class);

    /**
     * Null until a load succeeds or saved state is restored; a restored error is kept too, and
     * then resume only logs it instead of fetching.
     */
    public SwissPostBoxGetShippingOrdersTask.Result mLastResultData;

    private SwissPostBoxGetShippingOrdersTask mSwissPostBoxGetShippingOrdersTask;
    /**
     * Once set through setSwissPostBoxGetShippingOrdersTask, loads run this task instead of
     * creating real ones.
     */
    private BaseTaskInterface<SwissPostBoxGetShippingOrdersTask.Parameter, Void, SwissPostBoxGetShippingOrdersTask.Result> mMockedSwissPostBoxGetShippingOrdersTask;

    @Override
    public void resume()
    {
        super.resume();
        // Not forced, so a returning screen is redrawn from the cache instead of fetching again.
        loadShippingOrders(false);
    }

    @Override
    public void savePresenterState(Bundle instanceState)
    {
        super.savePresenterState(instanceState);
        if (mLastResultData != null)
        {
            // The other key is removed so a bundle reused from an earlier save cannot hold both.
            if (mLastResultData.getException() == null)
            {
                instanceState.putSerializable(INSTANCE_DATA_KEY_LAST_RESULT_DATA, mLastResultData.getResult());
                instanceState.remove(INSTANCE_DATA_KEY_LAST_RESULT_ERROR);
            }
            else
            {
                instanceState.putSerializable(INSTANCE_DATA_KEY_LAST_RESULT_ERROR, mLastResultData.getException());
                instanceState.remove(INSTANCE_DATA_KEY_LAST_RESULT_DATA);
            }
        }
    }

    @Override
    public void restorePresenterState(Bundle instanceState)
    {
        super.restorePresenterState(instanceState);
        // An existing cache takes precedence over saved state; a null bundle leaves the cache
        // empty, so the next resume fetches.
        if (mLastResultData == null && instanceState != null)
        {
            if (instanceState.containsKey(INSTANCE_DATA_KEY_LAST_RESULT_DATA))
            {
                mLastResultData = new SwissPostBoxGetShippingOrdersTask.Result((GridResponseOfSwissPostBoxShippingOrderDto)instanceState
                      .get(INSTANCE_DATA_KEY_LAST_RESULT_DATA));
            }
            else if (instanceState.containsKey(INSTANCE_DATA_KEY_LAST_RESULT_ERROR))
            {
                mLastResultData = new SwissPostBoxGetShippingOrdersTask.Result((Exception)instanceState
                      .get(INSTANCE_DATA_KEY_LAST_RESULT_ERROR));
            }
        }
    }

    public synchronized void loadShippingOrders(boolean force)
    {
        if (force || mLastResultData == null)
        {
            // The injected task is executed on every forced or uncached load, with no tracking of
            // a load in flight.
            if (mMockedSwissPostBoxGetShippingOrdersTask != null)
            {
                getView().setProgressIndicator(true);
                // The same parameters appear on all three paths, so a change to them has to be
                // made in each.
                SwissPostBoxGetShippingOrdersTask.Parameter param = new SwissPostBoxGetShippingOrdersTask.Parameter(0, 999, "none",
                      true, false);
                mMockedSwissPostBoxGetShippingOrdersTask.execute(param);
            }
            else
            {
                // When a task is held and canBeRestarted rejects it, nothing new starts and no
                // indicator is shown.
                if (mSwissPostBoxGetShippingOrdersTask == null)
                {
                    getView().setProgressIndicator(true);

                    SwissPostBoxGetShippingOrdersTask.Parameter param = new SwissPostBoxGetShippingOrdersTask.Parameter(0, 999, "none",
                          true, false);

                    mSwissPostBoxGetShippingOrdersTask = SwissPostBoxGetShippingOrdersTask_.getInstance_(mContext);
                    mSwissPostBoxGetShippingOrdersTask.execute(param);
                }
                else if (mSwissPostBoxGetShippingOrdersTask.canBeRestarted())
                {
                    // The old task is cancelled before a new instance replaces it in the field.
                    mSwissPostBoxGetShippingOrdersTask.cancel(true);

                    getView().setProgressIndicator(true);
                    SwissPostBoxGetShippingOrdersTask.Parameter param = new SwissPostBoxGetShippingOrdersTask.Parameter(0, 999, "none",
                          true, false);
                    mSwissPostBoxGetShippingOrdersTask = SwissPostBoxGetShippingOrdersTask_.getInstance_(mContext);
                    mSwissPostBoxGetShippingOrdersTask.execute(param);
                }
            }
        }
        else if (mLastResultData.isSucceeded())
        {
            // Cached success: the view is refilled at once, with no progress dialog.
            getView().showShippingOrders(plannedOrdersSorted(mLastResultData.getResult().getData()), doneOrdersSorted(mLastResultData.getResult().getData()));
        }
        else
        {
            // A cached error is only logged; the view stays as it is and no retry starts unless
            // force is true.
            EpofLog.e(LOGGER, "Error on get shipping orders...", mLastResultData.getException());
        }
    }

    public void onEvent(SwissPostBoxGetShippingOrdersTask.Result result)
    {
        // Cleared for failures as well, so a failed load does not leave the dialog on screen.
        getView().setProgressIndicator(false);

        if (result.isSucceeded())
        {
            // Failures never overwrite the cache, so an earlier success is still replayed on the
            // next resume.
            mLastResultData = result;

            getView().showShippingOrders(plannedOrdersSorted(mLastResultData.getResult().getData()), doneOrdersSorted(mLastResultData.getResult().getData()));
        }
        else
        {
            EpofLog.e(LOGGER, "Error on get shipping orders...", result.getException());
        }
    }

    public ArrayList<SwissPostBoxShippingOrderDto> plannedOrdersSorted(SwissPostBoxShippingOrderDto[] allOrders)
    {
        return shippingOrdersForStateSortedByShippingDate(allOrders, SwissPostBoxShippingOrderState.Planned);
    }

    public ArrayList<SwissPostBoxShippingOrderDto> doneOrdersSorted(SwissPostBoxShippingOrderDto[] allOrders)
    {
        // Done, Ordered and Canceled all go into the second list; an order in any other state
        // appears in neither list.
        return shippingOrdersForStateSortedByShippingDate(allOrders,
                SwissPostBoxShippingOrderState.Done, SwissPostBoxShippingOrderState.Ordered, SwissPostBoxShippingOrderState.Canceled);
    }

    /**
     * Keeps the order of allOrders and returns an empty list for a null array; for example, states
     * Planned, Done, Planned filtered by Planned give the first and third orders, in that order.
     */
    public ArrayList<SwissPostBoxShippingOrderDto> shippingOrdersForStateSortedByShippingDate(SwissPostBoxShippingOrderDto[] allOrders, SwissPostBoxShippingOrderState ... filteringStates)
    {
        ArrayList<SwissPostBoxShippingOrderDto> output = new ArrayList<>();

        if (allOrders != null)
        {
            for (SwissPostBoxShippingOrderDto gridRowShippingOrderDto : allOrders)
            {
                for (SwissPostBoxShippingOrderState filteringState : filteringStates)
                {
                    if (gridRowShippingOrderDto.getState() == filteringState)
                    {
                        output.add(gridRowShippingOrderDto);
                    }
                }
            }

        }

        return output;
    }

    /**
     * update the current data set with the modified shipping order
     */
    @Override
    public void updateShippingOrder(SwissPostBoxShippingOrderDto shippingOrderDto)
    {
        // Needs a successful cached result; an order whose id is not found leaves the data and the
        // view unchanged, otherwise its slot in the array from getData is replaced and both lists
        // are rebuilt.
        SwissPostBoxShippingOrderDto[] shippingOrders = mLastResultData.getResult().getData();
        int updatingShippingOrderIndex = getIndexOfShippingOrder(shippingOrderDto);
        if (updatingShippingOrderIndex >= 0)
        {
            shippingOrders[updatingShippingOrderIndex] = shippingOrderDto;
            getView().showShippingOrders(plannedOrdersSorted(shippingOrders), doneOrdersSorted(shippingOrders));
        }
    }

    @Override
    public void deleteShippingOrder(SwissPostBoxShippingOrderDto shippingOrderDto)
    {
        // force data to reload
        if (getIndexOfShippingOrder(shippingOrderDto) >= 0)
        {
            // The order is not removed locally; a forced reload fetches the whole list again, and
            // only when the order was found in the cache.
            loadShippingOrders(true);
        }
    }

    /**
     * Linear search comparing getShippingOrderId with equals; returns -1 when nothing is cached or
     * no id matches.
     */
    private int getIndexOfShippingOrder(SwissPostBoxShippingOrderDto shippingOrderDto)
    {
        if (mLastResultData != null)
        {
            SwissPostBoxShippingOrderDto[] shippingOrders = mLastResultData.getResult().getData();
            for (int i = 0; i < shippingOrders.length; i++)
            {
                SwissPostBoxShippingOrderDto shippingOrder = shippingOrders[i];
                if (shippingOrder.getShippingOrderId().equals(shippingOrderDto.getShippingOrderId()))
                {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * After this call every later load runs the given task instead of creating a real one.
     */
    public void setSwissPostBoxGetShippingOrdersTask(BaseTaskInterface<SwissPostBoxGetShippingOrdersTask.Parameter, Void, SwissPostBoxGetShippingOrdersTask.Result> mockedSwissPostBoxGetShippingOrdersTask)
    {
        this.mMockedSwissPostBoxGetShippingOrdersTask = mockedSwissPostBoxGetShippingOrdersTask;
    }
}
