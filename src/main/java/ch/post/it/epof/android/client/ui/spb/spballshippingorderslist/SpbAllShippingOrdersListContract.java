/*
 * Declares the list screen's roles: a view that shows loading state and two order lists, a
 * presenter that applies edits coming from the details screen, and a listener for row taps.
 */
package ch.post.it.epof.android.client.ui.spb.spballshippingorderslist;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

import java.util.ArrayList;

/**
 * Main contract between presenter and Fragment view.
 */
public interface SpbAllShippingOrdersListContract
{
    interface View
    {
        void setProgressIndicator(boolean isLoading);

        /**
         * The presenter fills the first list with Planned orders and the second with Done, Ordered
         * and Canceled ones.
         */
        void showShippingOrders(ArrayList<SwissPostBoxShippingOrderDto> plannedOrders,
              ArrayList<SwissPostBoxShippingOrderDto> doneOrders);
    }

    interface Presenter extends MvpPresenter<SpbAllShippingOrdersListContract.View>
    {
        void updateShippingOrder(SwissPostBoxShippingOrderDto shippingOrderDto);

        void deleteShippingOrder(SwissPostBoxShippingOrderDto shippingOrderDto);
    }

    interface ShippingOrderItemListener
    {
        void onShippingOrderClick(SwissPostBoxShippingOrderDto shippingOrder);
    }
}
