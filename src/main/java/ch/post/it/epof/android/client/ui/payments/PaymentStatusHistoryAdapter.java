/*
 * Feeds a RecyclerView with payment status history entries, showing each one either as a header
 * row with the document title or as a body row with slip reference, status, date and author,
 * depending on the entry's isDisplayHeader flag. The list given to init becomes the adapter's own
 * list, and getItemViewType, onBindViewHolder and the selection helpers all address it by
 * position. Body rows pass clicks and long clicks to the registered callbacks along with the
 * pressed holder, and the receiver reads the bound entry from that holder. mContext must be
 * assigned before any body row is bound, because the slip label and author names come from string
 * resources.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.domain.model.PaymentStatusAuthor;
import ch.post.it.epof.android.client.rest.dto.PaymentStatusHistoryDto;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;
import ch.post.it.epof.android.client.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PaymentStatusHistoryAdapter extends RecyclerView.Adapter<SwappingHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; onCreateViewHolder throws for any other value.
     */
    private static final int HEADER_ITEM_TYPE = 1;
    private static final int BODY_ITEM_TYPE = 2;

    private List<PaymentStatusHistoryDto> mItems = new ArrayList<>();
    private MultiSelector mMultiSelector;
    Context mContext; // set by Android Annotations
    /**
     * Optional; when null, body row clicks are ignored, and long clicks are still consumed.
     */
    private PaymentStatusHistoryBodyAdapterCallbacks mPaymentStatusHistoryBodyAdapterCallbacks;
    /**
     * Name shown for entries authored by the user; when null, the generic User description string
     * is shown instead.
     */
    private String mUserFullname;

    /**
     * The passed list object itself becomes mItems, not a copy, so later setData, clear and remove
     * calls also change the caller's list.
     */
    public void init(MultiSelector multiSelector, ArrayList<PaymentStatusHistoryDto> itemsList,
                     String userFullName) {
        mItems = itemsList;
        mUserFullname = userFullName;
        mMultiSelector = multiSelector;
        sort();
    }

    public void setPaymentStatusHistoryBodyAdapterCallbacks(PaymentStatusHistoryBodyAdapterCallbacks paymentStatusHistoryBodyAdapterCallbacks) {
        mPaymentStatusHistoryBodyAdapterCallbacks = paymentStatusHistoryBodyAdapterCallbacks;
    }

    /**
     * Compares by identity, which works for enum constants; passing null finds entries whose
     * status is not set.
     */
    public boolean hasItemWithStatus(InvoiceStatus statusToFind) {
        for (PaymentStatusHistoryDto item : mItems) {
            if (item.getStatusState() == statusToFind) {
                return true;
            }

        }

        return false;
    }

    /**
     * Each type has its own layout and holder class, and both holders share the adapter's
     * MultiSelector.
     */
    @Override
    public SwappingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        switch (viewType) {
            case HEADER_ITEM_TYPE: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_payment_status_hist_title, parent, false);
                return new PaymentStatusHistoryHeaderViewHolder(view, mMultiSelector);
            }
            case BODY_ITEM_TYPE: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_payment_status_hist_body, parent, false);
                return new PaymentStatusHistoryBodyViewHolder(view, mMultiSelector);
            }
        }

        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SwappingHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        int type = holder.getItemViewType();

        // getItemViewType chose the holder's view type for this same position, so the cast matches
        // the item's header flag.
        switch (type) {
            case HEADER_ITEM_TYPE: {
                PaymentStatusHistoryDto title = mItems.get(position);
                PaymentStatusHistoryHeaderViewHolder headerViewHolder = (PaymentStatusHistoryHeaderViewHolder) holder;
                headerViewHolder.bindHeader(title);
                break;
            }
            case BODY_ITEM_TYPE: {
                PaymentStatusHistoryDto item = mItems.get(position);
                PaymentStatusHistoryBodyViewHolder bodyViewHolder = (PaymentStatusHistoryBodyViewHolder) holder;
                bodyViewHolder.bindBody(item);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (mItems.get(position).isDisplayHeader()) {
            return HEADER_ITEM_TYPE;
        } else {
            return BODY_ITEM_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * selectedIds are list positions, not entity ids, and each must lie in 0..size-1 or get
     * throws; the result keeps the order of selectedIds.
     */
    public List<PaymentStatusHistoryDto> getList(List<Integer> selectedIds) {
        List<PaymentStatusHistoryDto> selectedItems = new ArrayList<>();
        for (Integer id : selectedIds) {
            selectedItems.add(mItems.get(id));
        }
        return selectedItems;
    }

    public void setData(List<PaymentStatusHistoryDto> list) {
        mItems.clear();
        mItems.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Expects positions sorted ascending, because each removal shifts later items down by one and
     * the i-th id is therefore offset by i. Example: ids [2, 5] remove position 2, then position
     * 4, which held the item originally at 5.
     */
    public void removeItems(List<Integer> selectedIds) {
        int i = 0;
        for (Integer id : selectedIds) {
            // id - i is an int, so this calls remove(int index) and not remove(Object).
            mItems.remove(id - i);
            notifyItemRemoved(id - i);
            i++;
        }
    }

    public void removeAllItems() {
        // The size is read before clearing, since after clear it would be 0 and the notification
        // would report no removed rows.
        int count = mItems.size();
        mItems.clear();
        notifyItemRangeRemoved(0, count);
    }

    public void sort() {
        Collections.sort(mItems, new Comparator<PaymentStatusHistoryDto>() {
            @Override
            public int compare(PaymentStatusHistoryDto lhs, PaymentStatusHistoryDto rhs) {

                // the comparator imposes no real ordering
                return 1;
            }
        });
        // Tells the RecyclerView to rebind every row after the in-place reordering.
        notifyItemRangeChanged(0, getItemCount());
    }


    // --- ViewHolder for the Header Component
    public class PaymentStatusHistoryHeaderViewHolder extends SwappingHolder {
        /**
         * Header rows show only the document title and register no click listeners, so they never
         * reach the callbacks.
         */
        private TextView mTitle;
        private PaymentStatusHistoryDto mPaymentStatusHistoryDto;

        public PaymentStatusHistoryHeaderViewHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);
            mTitle = (TextView) itemView.findViewById(R.id.list_item_payment_status_history_title);
        }

        public void bindHeader(PaymentStatusHistoryDto paymentStatusHistoryDto) {
            mPaymentStatusHistoryDto = paymentStatusHistoryDto;
            mTitle.setText(mPaymentStatusHistoryDto.getDocumentTitle());
        }
    }

    // --- ViewHolder for PaymentStatusHistoryDto Component
    public class PaymentStatusHistoryBodyViewHolder extends SwappingHolder
            implements View.OnClickListener, View.OnLongClickListener {


        private final LinearLayout mListItem;
        private final TextView mStatus;
        private final TextView mDateView;
        private final TextView mUserRemark;
        private final TextView mTitlePayingInSlip;
        private PaymentStatusHistoryDto paymentStatusHistoryDto;

        /**
         * The whole row view is the click target, and long-click support is switched on explicitly
         * so that onLongClick is delivered.
         */
        public PaymentStatusHistoryBodyViewHolder(final View view, MultiSelector multiSelector) {
            super(view, multiSelector);

            mListItem = (LinearLayout) view.findViewById(R.id.list_item_payment_status_history_body);
            mStatus = (TextView) view.findViewById(R.id.item_payment_status_history_status);
            mDateView = (TextView) view.findViewById(R.id.item_payment_status_history_date);
            mUserRemark = (TextView) view.findViewById(R.id.item_payment_status_history_user_remark);
            mTitlePayingInSlip = (TextView) view.findViewById(R.id.item_payment_status_history_paying_in_slip);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            view.setLongClickable(true);
        }

        /**
         * Every view is rewritten on each bind, with empty text for missing values, so a recycled
         * holder shows nothing left over from its previous entry. Example: a user-authored entry
         * with remark "paid late" shows the full name followed by " - paid late"; without a remark
         * it shows only the name.
         */
        public void bindBody(PaymentStatusHistoryDto paymentStatusHistoryDto) {
            this.paymentStatusHistoryDto = paymentStatusHistoryDto;
            if (paymentStatusHistoryDto.getSlipReferenceAndCopy() != null) {
                mTitlePayingInSlip.setText(mContext.getString(R.string.paying_in_slip) + " " + paymentStatusHistoryDto.getSlipReferenceAndCopy());
            } else {
                mTitlePayingInSlip.setText("");
            }

            if (paymentStatusHistoryDto.getStatusState() != null) {
                mStatus.setText(paymentStatusHistoryDto.getStatusState().getDescriptionResId());
            } else {
                // A null status is shown with the Undefined status description.
                mStatus.setText(InvoiceStatus.Undefined.getDescriptionResId());
            }

            if (paymentStatusHistoryDto.getStatusCreated() != null) {
                String date = DateFormatter.getNumericDateAndTimeForDetail(paymentStatusHistoryDto.getStatusCreated());
                date = "(" + date + ")";
                mDateView.setText(date);
            } else {
                mDateView.setText("");
            }

            String userName = getUserName(paymentStatusHistoryDto);
            if (!StringUtils.isEmpty(paymentStatusHistoryDto.getRemark())) {
                mUserRemark.setText(userName + " - " + paymentStatusHistoryDto.getRemark());
            } else
                mUserRemark.setText(userName);
        }

        @Override
        public void onClick(View view) {

            if (mPaymentStatusHistoryBodyAdapterCallbacks != null) {
                mPaymentStatusHistoryBodyAdapterCallbacks.onClick(this);
            }
        }

        /**
         * Returning true consumes the long press so no click follows it, even when no callbacks
         * are registered.
         */
        @Override
        public boolean onLongClick(View view) {
            if (mPaymentStatusHistoryBodyAdapterCallbacks != null) {
                mPaymentStatusHistoryBodyAdapterCallbacks.onLongClick(this);
            }
            return true;
        }

        /**
         * Lets callback receivers read the entry this holder was last bound to.
         */
        public PaymentStatusHistoryDto getPaymentStatusHistoryDto() {
            return paymentStatusHistoryDto;
        }
    }

    /**
     * Picks the author label. For User it uses the full name from init, falling back to the User
     * description string; any other non-null author gets its own description, and a null author
     * gets the System description. Reads mContext, so the Context must be set.
     */
    private String getUserName(PaymentStatusHistoryDto paymentStatusHistoryDto) {

        String userName;

        if (PaymentStatusAuthor.User.equals(paymentStatusHistoryDto.getStatusAuthor())) {
            userName = mUserFullname;
            if (userName == null) {
                userName = mContext.getString(PaymentStatusAuthor.User.getDescriptionResId());
            }
        } else if (paymentStatusHistoryDto.getStatusAuthor() != null) {
            userName = mContext.getString(paymentStatusHistoryDto.getStatusAuthor().getDescriptionResId());
        } else {
            userName = mContext.getString(PaymentStatusAuthor.System.getDescriptionResId());
        }
        return userName;

    }

    /**
     * Each method receives the pressed body holder, and getPaymentStatusHistoryDto on that holder
     * gives its entry.
     */
    public interface PaymentStatusHistoryBodyAdapterCallbacks {
        void onClick(PaymentStatusHistoryBodyViewHolder viewHolder);

        void onLongClick(PaymentStatusHistoryBodyViewHolder paymentStatusHistoryBodyViewHolder);

    }
}
