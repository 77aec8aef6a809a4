/*
 * Fills a navigation-drawer list with planned Swiss Post box shipping orders, followed by one
 * extra row that opens the list of all orders. setItems rebuilds the backing list with collection
 * orders first, then extra orders, then a made-up order whose shipping order id is -1, and then
 * redraws the list. Each ViewHolder binds one row and picks its icon and text by checking for that
 * id. A click on that row calls onNavigationAllSpbOrdersItemClick, and a click on any other row
 * calls onNavigationSpbItemClick. Set the listener before any holders are created, because each
 * holder copies it once, when it is built.
 */
package ch.post.it.epof.android.client.ui.navigationdrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderState;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderType;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;

import java.util.ArrayList;

public class SwissPostBoxNavigationListAdapter extends RecyclerView.Adapter<SwissPostBoxNavigationListAdapter.ViewHolder> {

    /**
     * Two callbacks, one per kind of row; the all-orders row never reaches
     * onNavigationSpbItemClick.
     */
    public interface OnNavigationSpbItemClickListener {
        void onNavigationSpbItemClick(SwissPostBoxShippingOrderDto shippingOrderDto);

        void onNavigationAllSpbOrdersItemClick();
    }

    /**
     * Shipping order id that marks the made-up all-orders row; a real order carrying this id would
     * be drawn and clicked as that row.
     */
    private static final int ALL_SHIPPING_ORDER_ITEM_ID = -1;

    private Context mContext;
    private OnNavigationSpbItemClickListener mNavigationSpbItemClickListener;
    /**
     * Backing list, owned by the adapter and refilled in place by setItems.
     */
    private ArrayList<SwissPostBoxShippingOrderDto> mSwissPostBoxShippingOrderDtos = new ArrayList<>();

    public SwissPostBoxNavigationListAdapter(Context context) {
        mContext = context;
    }

    /**
     * With null input, or no matching orders, the list still holds the all-orders row, so
     * getItemCount is at least 1 after any call. Example: two planned collection orders, one
     * planned extra order and one order in another state give four rows: the two collection
     * orders, then the extra order, then the all-orders row.
     */
    public void setItems(SwissPostBoxShippingOrderDto[] data) {
        mSwissPostBoxShippingOrderDtos.clear();

        if (data != null) {

            mSwissPostBoxShippingOrderDtos.addAll(collectionOrdersSorted(data));
            mSwissPostBoxShippingOrderDtos.addAll(extraOrdersSorted(data));
        }

        // item for showing all Spb orders.
        final SwissPostBoxShippingOrderDto allOrdersItem = new SwissPostBoxShippingOrderDto();
        allOrdersItem.setShippingOrderId(ALL_SHIPPING_ORDER_ITEM_ID);
        mSwissPostBoxShippingOrderDtos.add(allOrdersItem);

        // A full refresh is needed because both the length and the content of the list may change.
        notifyDataSetChanged();
    }

    /**
     * Affects only holders created after this call; existing holders keep the listener they were
     * built with.
     */
    public void setItemListener(OnNavigationSpbItemClickListener spbItemClickListener) {
        mNavigationSpbItemClickListener = spbItemClickListener;

    }

    //region === RecyclerView.Adapter ================================================================

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_shipping_order_main_menu, parent, false);
        // The listener is captured here, when the holder is created, not when it is bound.
        return new ViewHolder(view, mNavigationSpbItemClickListener);
    }

    @Override
    public void onBindViewHolder(SwissPostBoxNavigationListAdapter.ViewHolder holder, int position) {
        holder.bindNavigationItem(mSwissPostBoxShippingOrderDtos.get(position));
    }

    @Override
    public int getItemCount() {
        return mSwissPostBoxShippingOrderDtos.size();
    }
    //endregion

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mDescription;
        private SwissPostBoxShippingOrderDto mShippingOrderDto;
        private OnNavigationSpbItemClickListener mNavigationSpbItemClickListener;

        public ViewHolder(View itemView, OnNavigationSpbItemClickListener spbItemClickListener) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.spb_shipping_order_icon);
            mTitle = itemView.findViewById(R.id.spb_shipping_order_title);
            mDescription = itemView.findViewById(R.id.spb_shipping_order_description);
            mNavigationSpbItemClickListener = spbItemClickListener;
            itemView.setOnClickListener(this);
        }

        public void bindNavigationItem(SwissPostBoxShippingOrderDto item) {
            this.mShippingOrderDto = item;

            // The all-orders branch hides the description, so the other branch must make it
            // visible again, because holders are reused for both kinds of row.
            if (mShippingOrderDto.getShippingOrderId() == ALL_SHIPPING_ORDER_ITEM_ID) {
                mIcon.setImageResource(R.drawable.ic_menu_versandauftraege);
                mTitle.setText(mContext.getString(R.string.spb_orders));
                mDescription.setVisibility(View.GONE);
            } else {
                // Only Extra and Collection set an icon; for any other type the holder keeps the
                // image from its previous binding.
                switch (mShippingOrderDto.getType()) {
                    case Extra:
                        mIcon.setImageResource(R.drawable.ic_menu_extra_shipping);
                        break;
                    case Collection:
                        mIcon.setImageResource(R.drawable.ic_menu_versandauftrag);
                        break;
                }
                // Title is the type's description plus the item count, e.g. the description
                // followed by " (3)".
                mTitle.setText(mContext.getString(mShippingOrderDto.getType().getDescriptionResId()) + " (" + mShippingOrderDto.getItemCount() + ")");
                mDescription.setVisibility(View.VISIBLE);
                mDescription.setText(mContext.getString(R.string.sbp_shipping_info) + ": " + DateFormatter.getNumericFormattedDate(mShippingOrderDto.getShippingDate()));
            }
        }

        @Override
        public void onClick(View v) {

            // mShippingOrderDto is set only by bindNavigationItem, so a click reports the row last
            // bound to this holder.
            if (mShippingOrderDto.getShippingOrderId() == ALL_SHIPPING_ORDER_ITEM_ID) {
                mNavigationSpbItemClickListener.onNavigationAllSpbOrdersItemClick();

            } else {
                mNavigationSpbItemClickListener.onNavigationSpbItemClick(mShippingOrderDto);
            }

        }

    }

    private ArrayList<SwissPostBoxShippingOrderDto> extraOrdersSorted(SwissPostBoxShippingOrderDto[] data) {
        return plannedShippingOrdersForTypeSortedByShippingDate(SwissPostBoxShippingOrderType.Extra, data);
    }

    private ArrayList<SwissPostBoxShippingOrderDto> collectionOrdersSorted(SwissPostBoxShippingOrderDto[] data) {
        return plannedShippingOrdersForTypeSortedByShippingDate(SwissPostBoxShippingOrderType.Collection, data);
    }

    /**
     * Keeps orders whose state is Planned and whose type matches, in the order they have in data.
     */
    private ArrayList<SwissPostBoxShippingOrderDto> plannedShippingOrdersForTypeSortedByShippingDate(SwissPostBoxShippingOrderType swissPostBoxShippingOrderType, SwissPostBoxShippingOrderDto[] data) {

        ArrayList<SwissPostBoxShippingOrderDto> mReturn = new ArrayList<>();
        // A null array yields an empty list.
        if (data != null) {
            for (SwissPostBoxShippingOrderDto dto : data) {
                if ((SwissPostBoxShippingOrderState.Planned == dto.getState()) &&
                        (dto.getType() == swissPostBoxShippingOrderType)) {
                    mReturn.add(dto);
                }
            }
        }
        return mReturn;
    }
}
