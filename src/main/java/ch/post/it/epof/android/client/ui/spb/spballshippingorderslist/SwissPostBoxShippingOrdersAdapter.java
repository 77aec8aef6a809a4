/*
 * Shows shipping orders in a RecyclerView as two sections: planned orders, then done orders, each
 * under its own header row, all drawn from a single row layout. setShippingOrders replaces both
 * lists. getItemCount adds two header rows to the order count. On each bind,
 * getShippingOrderWithPosition turns the adapter position into a ShippingOrderItem that holds
 * either a header title or an order DTO. ShippingOrderHolder then switches the row's views to
 * match. mActivity supplies strings and colours and must be set before any row is bound. Clicks on
 * order rows go to the item listener.
 */
package ch.post.it.epof.android.client.ui.spb.spballshippingorderslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class SwissPostBoxShippingOrdersAdapter extends RecyclerView.Adapter<SwissPostBoxShippingOrdersAdapter.ShippingOrderHolder> {

    /**
     * Used only by ShippingOrderHolder.onClick, so it must be set before any order row can be
     * clicked.
     */
    private SpbAllShippingOrdersListContract.ShippingOrderItemListener mItemListener;

    /**
     * Both lists belong to the adapter: setShippingOrders copies the caller's elements into them,
     * so later changes to the caller's lists do not reach the adapter.
     */
    private ArrayList<SwissPostBoxShippingOrderDto> mPlannedShippingOrders = new ArrayList<>();
    private ArrayList<SwissPostBoxShippingOrderDto> mDoneShippingOrders = new ArrayList<>();

    /**
     * Offset from an adapter position to a planned-order index, and also the position shift of the
     * sent header.
     */
    private static int NUMBER_OF_HEADERS_FOR_PLANNED_ORDERS = 1; // header above the planned orders
    private static int TOTAL_NUMBER_OF_LIST_HEADERS = 2; // one for planned, one for sent

    /**
     * Package-private so that the generated subclass can assign it; every getString and getColor
     * call in bind depends on it.
     */
    Context mActivity;

    public void setItemListener(SpbAllShippingOrdersListContract.ShippingOrderItemListener itemListener) {
        mItemListener = itemListener;
    }

    /**
     * Both lists must be non-null, or an IllegalArgumentException is thrown and the adapter's
     * contents are left untouched; empty lists are accepted and leave just the two header rows.
     */
    public void setShippingOrders(List<SwissPostBoxShippingOrderDto> plannedShippingOrders, List<SwissPostBoxShippingOrderDto> doneShippingOrders) {

        if (plannedShippingOrders != null && doneShippingOrders != null) {
            mPlannedShippingOrders.clear();
            mPlannedShippingOrders.addAll(plannedShippingOrders);

            mDoneShippingOrders.clear();
            mDoneShippingOrders.addAll(doneShippingOrders);

            // A full refresh is used because a change in the planned count moves the sent header
            // and every done row.
            notifyDataSetChanged();
        } else {
            throw new IllegalArgumentException("ShippingOrders must not be null");
        }
    }

    @Override
    public SwissPostBoxShippingOrdersAdapter.ShippingOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and every row uses the same layout, so whether a row is a header is
        // decided only in bindShippingOrder.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_shipping_order, parent, false);
        return new ShippingOrderHolder(v);
    }

    @Override
    public void onBindViewHolder(SwissPostBoxShippingOrdersAdapter.ShippingOrderHolder holder, int position) {
        // A fresh ShippingOrderItem is built on every bind; nothing is cached per position.
        holder.bindShippingOrder(getShippingOrderWithPosition(position));
    }

    @Override
    public int getItemCount() {
        // Example: 3 planned and 2 done orders give 3 + 2 + 2 = 7 rows; two empty lists still give
        // 2 header rows.
        return mPlannedShippingOrders.size() + mDoneShippingOrders.size() + TOTAL_NUMBER_OF_LIST_HEADERS;
    }

    /**
     * Layout with 3 planned orders: 0 is the first header, 1 to 3 are planned indices 0 to 2, 4 is
     * the sent header, and 5 onwards are done orders.
     */
    private ShippingOrderItem getShippingOrderWithPosition(int pPosition) {
        //  with headers in recycler view it is not so easy to get the same position of data item and recycler view item, so there is some different logic to get the ShippingOrder
        int shippingOrderPosition;
        int sizeOfPlannedShippingOrders = mPlannedShippingOrders.size();
        // With no planned orders this is 1, so the sent header follows the first header directly.
        int positionOfSentShippingOrdersHeader = sizeOfPlannedShippingOrders + NUMBER_OF_HEADERS_FOR_PLANNED_ORDERS;
        if (pPosition == 0) {
            // first header
            return new ShippingOrderItem(true, mActivity.getString(R.string.spb_terminated_deliveryorders));
        } else if (pPosition == positionOfSentShippingOrdersHeader) {
            // second header
            return new ShippingOrderItem(true, mActivity.getString(R.string.spb_sent_deliveryorders));
        } else if (pPosition < positionOfSentShippingOrdersHeader) {
            // Example: position 3 maps to planned index 3 - 1 = 2.
            shippingOrderPosition = pPosition - NUMBER_OF_HEADERS_FOR_PLANNED_ORDERS;
            return new ShippingOrderItem(mPlannedShippingOrders.get(shippingOrderPosition));
        } else if (pPosition > positionOfSentShippingOrdersHeader) {
            // Example with 3 planned orders: position 5 maps to done index 5 - (3 + 2) = 0.
            shippingOrderPosition = pPosition - (sizeOfPlannedShippingOrders + TOTAL_NUMBER_OF_LIST_HEADERS);
            return new ShippingOrderItem(mDoneShippingOrders.get(shippingOrderPosition));
        }
        return null;
    }

    /**
     * Keeps the item it was last bound to, so onClick knows whether the row is a header and which
     * DTO to report.
     */
    public class ShippingOrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mIcon;
        private TextView mTitle;
        private TextView mDescription;
        private TextView mHeader;
        private ShippingOrderItem mShippingOrderItem;

        public ShippingOrderHolder(View v) {
            super(v);
            mIcon = (ImageView) v.findViewById(R.id.spb_shipping_order_icon);
            mTitle = (TextView) v.findViewById(R.id.spb_shipping_order_title);
            mDescription = (TextView) v.findViewById(R.id.spb_shipping_order_description);
            mHeader = (TextView) v.findViewById(R.id.spb_shipping_order_header);
            // The whole row view is the click target, header rows included; onClick filters the
            // headers out.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Header rows have no DTO, so their clicks are dropped; for order rows the bound DTO
            // is passed to the listener.
            if (!mShippingOrderItem.isHeaderItem()) {
                mItemListener.onShippingOrderClick(mShippingOrderItem.getShippingOrderDto());
            }
        }

        /**
         * Holders are recycled between header and order rows, so each branch sets the background
         * and the visibility of every view again; otherwise views hidden for a header would stay
         * hidden on a reused order row.
         */
        public void bindShippingOrder(ShippingOrderItem pShippingOrderItem) {
            mShippingOrderItem = pShippingOrderItem;

            if (mShippingOrderItem.isHeaderItem()) {
                itemView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.postBrown4));
                mIcon.setVisibility(View.GONE);
                mHeader.setVisibility(View.VISIBLE);
                mHeader.setText(mShippingOrderItem.getHeaderTitle());
                mTitle.setVisibility(View.GONE);
                mDescription.setVisibility(View.GONE);
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
                mIcon.setVisibility(View.VISIBLE);
                mHeader.setVisibility(View.GONE);

                // For types other than Extra and Collection the image resource is left as it was.
                switch (mShippingOrderItem.getShippingOrderDto().getType()) {
                    case Extra:
                        mIcon.setImageResource(R.drawable.ic_menu_extra_shipping);
                        break;
                    case Collection:
                        mIcon.setImageResource(R.drawable.ic_menu_versandauftrag);
                        break;
                    default:
                        break;
                }

                mTitle.setVisibility(View.VISIBLE);
                // The title is the type's description followed by the item count in parentheses,
                // for example a count of 3 gives "<description> (3)".
                mTitle.setText(mActivity.getString(mShippingOrderItem.getShippingOrderDto().getType().getDescriptionResId()) + " (" + mShippingOrderItem.getShippingOrderDto().getItemCount() + ")");
                mDescription.setVisibility(View.VISIBLE);
                // The shipping-info label, a colon, then the shipping date in the numeric format
                // from DateFormatter.
                mDescription.setText(mActivity.getString(R.string.sbp_shipping_info) + ": " + DateFormatter.getNumericFormattedDate(mShippingOrderItem.getShippingOrderDto().getShippingDate()));
            }
        }
    }

    // Class to have header views as items in list recycler view
    private class ShippingOrderItem {
        /**
         * Null for header items; headerTitle is null for order items.
         */
        private SwissPostBoxShippingOrderDto shippingOrderDto;
        private boolean isHeaderItem;
        private String headerTitle;

        ShippingOrderItem(boolean isHeaderItem, String headerTitle) {
            this.isHeaderItem = isHeaderItem;
            this.headerTitle = headerTitle;
        }

        /**
         * isHeaderItem keeps its default of false, which marks the item as an order row.
         */
        ShippingOrderItem(SwissPostBoxShippingOrderDto shippingOrderDto) {
            this.shippingOrderDto = shippingOrderDto;
        }

        public boolean isHeaderItem() {
            return isHeaderItem;
        }

        public void setHeaderItem(boolean headerItem) {
            isHeaderItem = headerItem;
        }

        public SwissPostBoxShippingOrderDto getShippingOrderDto() {
            return shippingOrderDto;
        }

        public void setShippingOrderDto(SwissPostBoxShippingOrderDto shippingOrderDto) {
            this.shippingOrderDto = shippingOrderDto;
        }

        public String getHeaderTitle() {
            return headerTitle;
        }

        public void setHeaderTitle(String headerTitle) {
            this.headerTitle = headerTitle;
        }
    }
}
