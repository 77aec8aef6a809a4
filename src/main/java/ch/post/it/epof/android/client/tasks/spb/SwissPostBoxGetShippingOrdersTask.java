/*
 * Loads the list of Swiss Post Box shipping orders in the background, either through the
 * synchronization service or as one page straight from the REST service, and posts the outcome on
 * the application event bus. A Parameter carries paging, sorting and the switch between the two
 * sources; only params[0] is read. onPreExecute locks the screen orientation without showing a
 * progress dialog, and protectedOnPostExecute unlocks it before posting the Result, which holds
 * either the grid response or the caught exception.
 */
package ch.post.it.epof.android.client.tasks.spb;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.exception.technical.ConflictException;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService;
import ch.post.it.epof.android.client.rest.dto.spb.GridResponseOfSwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.BaseTask;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwissPostBoxGetShippingOrdersTask extends BaseTask<SwissPostBoxGetShippingOrdersTask.Parameter, Void, SwissPostBoxGetShippingOrdersTask.Result> {
    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxGetShippingOrdersTask.class);

    SwissPostBoxRestService swissPostBoxService;

    /**
     * Assigned by the subclass during injection; used only when the persist flag is set.
     */
    protected SynchronizationService mSynchronizationService;

    @Override
    protected Class<Result> getResultType() {
        return Result.class;
    }

    @Override
    protected void onPreExecute() {
        lockScreenOrientation();
    }

    @Override
    protected Result protectedDoInBackground(final Parameter... params) throws ConflictException {
        try {
            GridResponseOfSwissPostBoxShippingOrderDto gridResponseOfSwissPostBoxInitialDto;

            // Parameter persistShippingOrdersData in params[0] is a flag:
            // If flag is set then get shipping orders from server via synchronization
            // otherwise get shipping orders from server only
            if (params[0].getPersistShippingOrdersData()) {
                // On this branch page, page size, ordering and the item-count flag are ignored.
                gridResponseOfSwissPostBoxInitialDto = mSynchronizationService.syncShippingOrdersSynchronization();
            } else {
                // Example: new Parameter(2, 25, order, false, false) leads to getShippingOrders(2,
                // 25, order, false).
                gridResponseOfSwissPostBoxInitialDto = swissPostBoxService.getShippingOrders(params[0].getPage(), params[0].getPageSize(), params[0].getOrderBy(), params[0].getCalculateItemsCount());
            }

            return new Result(gridResponseOfSwissPostBoxInitialDto);
        } catch (Exception exception) {
            // Failures from either source, and a missing or null parameter, become an error Result
            // instead of an exception.
            EpofLog.e(LOGGER, "error while getting all shippingOrders.", exception);
            return new Result(exception);
        }
    }

    @Override
    protected void protectedOnPostExecute(Result item) {
        // Pairs with the lock in onPreExecute; no hideProgress is needed because no dialog was
        // shown.
        unlockScreenOrientation();
        EpofApplication.getEventBus().post(item);

    }

    /**
     * <p>
     * A wrapper around the {@link AsyncTaskResult} with the expected type.
     * </p>
     */
    public static class Result extends AsyncTaskResult<GridResponseOfSwissPostBoxShippingOrderDto> {

        public Result(GridResponseOfSwissPostBoxShippingOrderDto transferStructure) {
            super(transferStructure);
        }

        public Result(Exception ex) {
            super(ex);
        }
    }

    /**
     * The input parameters for the task.
     */
    public static class Parameter implements Serializable {

        /**
         * Serializable holds because every field is a primitive or a String; values are fixed at
         * construction and exposed read-only.
         */
        private int mPage;
        private int mPageSize;
        private String mOrderBy;
        private boolean mCalculateItemsCount;
        private boolean mPersistShippingOrdersData;

        public Parameter(int page, int pageSize, String orderBy, boolean calculateItemsCount, boolean persistShippingOrdersData) {
            mPage = page;
            mPageSize = pageSize;
            mOrderBy = orderBy;
            mCalculateItemsCount = calculateItemsCount;
            mPersistShippingOrdersData = persistShippingOrdersData;
        }

        public int getPage() {
            return mPage;
        }

        public int getPageSize() {
            return mPageSize;
        }

        public String getOrderBy() {
            return mOrderBy;
        }

        public boolean getCalculateItemsCount() {
            return mCalculateItemsCount;
        }

        public boolean getPersistShippingOrdersData() {
            return mPersistShippingOrdersData;
        }
    }
}
