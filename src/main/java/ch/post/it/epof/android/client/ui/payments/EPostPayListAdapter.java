/*
 * Shows a flat list of EPostPayItem objects in a RecyclerView: group entries render as headers,
 * EPostPayNoItems as an empty-state row and anything else as an account row. getItemViewType
 * classifies each position by runtime class, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder casts the item to fill the holder. init must run before the list is shown, to
 * supply the items, callback and selector. setData, clear and removeItems then edit the list in
 * place and notify the view, and offline mode switches row styles and stops click callbacks.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.EPostPay;
import ch.post.it.epof.android.client.domain.model.EPostPayGroup;
import ch.post.it.epof.android.client.domain.model.EPostPayItem;
import ch.post.it.epof.android.client.domain.model.EPostPayNoItems;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EPostPayListAdapter extends RecyclerView.Adapter<SwappingHolder> {

    private static final Logger LOGGER = LoggerFactory.getLogger(EPostPayListAdapter.class);
    /**
     * View type ids returned by getItemViewType and switched on when holders are created and
     * bound.
     */
    private static final int HEADER_ITEM_TYPE = 1;
    private static final int BODY_ITEM_TYPE = 2;
    private static final int NO_ITEMS = 0;

    Context mContext;

    /**
     * init stores the passed list itself rather than a copy, so later setData, clear and
     * removeItems also change the caller's list.
     */
    private List<EPostPayItem> mItems = new ArrayList<>();
    private MultiSelector multiSelector;
    private EPostPayListAdapterCallback ePostPayListAdapterCallback;
    /**
     * When true, account rows use the offline styles and clicks do not reach the callback.
     */
    private boolean mOfflineMode = false;

    /**
     * Init the adapter with mItems
     */
    public void init(EPostPayListAdapterCallback ePostPayListAdapterCallback, ArrayList<EPostPayItem> items, MultiSelector multiSelector) {

        // Null items throw IllegalArgumentException before any field changes.
        if (items != null) {
            mItems = items;
        } else {
            throw new IllegalArgumentException("EPostPayItems must not be null");
        }

        this.ePostPayListAdapterCallback = ePostPayListAdapterCallback;
        this.multiSelector = multiSelector;
    }

    @Override
    public SwappingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        SwappingHolder returnValue;

        // Header and empty-state holders each get a fresh MultiSelector, so only account rows
        // share the adapter's selector; an unknown type throws.
        switch (viewType) {

            case HEADER_ITEM_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_epostpay_title, parent, false);
                returnValue = new HeaderViewHolder(view, new MultiSelector());
                break;

            case BODY_ITEM_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_epostpay_body, parent, false);
                returnValue = new EPostPayViewHolder(view, multiSelector);
                break;

            case NO_ITEMS:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_epostpay_noitems, parent, false);
                returnValue = new NoItemsViewHolder(view, new MultiSelector());
                break;

            default:
                throw new RuntimeException("there is no type that matches the type "
                                           + viewType + " + make sure your using types correctly");
        }

        return returnValue;
    }

    @Override
    public void onBindViewHolder(SwappingHolder holder, int position) {

        // The casts hold because the view type came from getItemViewType for the item at this same
        // position.
        switch (holder.getItemViewType()) {
            case HEADER_ITEM_TYPE:
                EPostPayGroup ePostPayGroup = (EPostPayGroup) mItems.get(position);
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.bindHeader(ePostPayGroup);
                break;

            case BODY_ITEM_TYPE:
                EPostPay ePostPay = (EPostPay) mItems.get(position);
                EPostPayViewHolder ePostPayViewHolder = (EPostPayViewHolder) holder;
                ePostPayViewHolder.bindBody(ePostPay);
                break;

            case NO_ITEMS:
                NoItemsViewHolder noItemsViewHolder = (NoItemsViewHolder) holder;
                noItemsViewHolder.bindNoItems();
                break;

            default:
                // no action
        }
    }

    @Override
    public int getItemViewType(int position) {

        int returnValue;

        // distinguishable between header or body
        EPostPayItem ePostPayItem = mItems.get(position);
        // Groups are checked first, then the empty-state marker; any other item counts as an
        // account row and is later cast to EPostPay.
        if (ePostPayItem instanceof EPostPayGroup) {
            returnValue = HEADER_ITEM_TYPE;

        } else if (ePostPayItem instanceof EPostPayNoItems) {
            returnValue = NO_ITEMS;

        } else {
            returnValue = BODY_ITEM_TYPE;
        }

        return returnValue;
    }

    /**
     * Does not notify, so rows already bound keep their style until they are bound again.
     */
    public void setOfflineMode(boolean isOfflineMode) {
        this.mOfflineMode = isOfflineMode;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class EPostPayViewHolder extends SwappingHolder implements View.OnLongClickListener, View.OnClickListener {

        private TextView desc1;
        private TextView desc2;
        private EPostPay ePostPay;

        public EPostPayViewHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);

            desc1 = itemView.findViewById(R.id.list_item_desc1);
            desc2 = itemView.findViewById(R.id.list_item_desc2);

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setLongClickable(true);
        }

        /**
         * Remembers the item for getEPostPay and fills both text fields; the offline flag picks
         * the text styles at bind time.
         */
        public void bindBody(EPostPay ePostPay) {
            this.ePostPay = ePostPay;
            desc1.setText(ePostPay.getePaymentAccount());
            desc2.setText(ePostPay.getePaymentAccountNumber());

            if (mOfflineMode) {
                //noinspection deprecation
                desc1.setTextAppearance(mContext, R.style.DefaultListItemOffline);
                //noinspection deprecation
                desc2.setTextAppearance(mContext, R.style.ListItemTitleOffline);
            } else {
                //noinspection deprecation
                desc1.setTextAppearance(mContext, R.style.DefaultListItem);
                //noinspection deprecation
                desc2.setTextAppearance(mContext, R.style.ListItemTitle);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns true even offline, so the long press is consumed and no click is dispatched
            // after it.
            if (!mOfflineMode) {
                ePostPayListAdapterCallback.onPayRefLongClick(this);
            }
            return true;
        }

        @Override
        public void onClick(View view) {
            if (!mOfflineMode) {
                ePostPayListAdapterCallback.onPayRefClick(this);
            }
        }

        public EPostPay getEPostPay() {
            return this.ePostPay;
        }
    }

    public class HeaderViewHolder extends SwappingHolder  {

        private TextView mTitle;
        private EPostPayItem ePostPayItem;

        public HeaderViewHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);

            mTitle = itemView.findViewById(R.id.list_item_title);
        }

        public void bindHeader(EPostPayGroup ePostPayGroup) {

            this.ePostPayItem = ePostPayGroup;

            mTitle.setText(ePostPayGroup.getItemHeader());
        }
    }

    public class NoItemsViewHolder extends SwappingHolder  {

        public NoItemsViewHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);
        }

        public void bindNoItems() {
        }
    }

    /**
     * Replace the items with the given accounts
     *
     * @param accounts the new items
     */
    public void setData(List<EPostPayItem> accounts) {
        mItems.clear();
        mItems.addAll(accounts);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Indexes are current positions and each must be in range, or get throws
     * IndexOutOfBoundsException; a group or empty marker is returned too if its index is passed.
     */
    public List<EPostPayItem> getAccounts(List<Integer> indexes) {
        List<EPostPayItem> selectedItems = new ArrayList<>();
        for (Integer index : indexes) {
            selectedItems.add(mItems.get(index));
        }
        return selectedItems;
    }

    /**
     * Delete the elements with the given indexes mItems
     *
     * @param indexes of the elements mItems
     */
    public void removeItems(List<Integer> indexes) {

        // Counts the items already removed, so that later indexes, given in ascending order of the
        // original list, are shifted to their current positions.
        int counter = 0;

        for (int index : indexes) {
            boolean hasPreviousOrNext = false;
            // Example: for [G1, A, G2, B, C] and indexes [1, 3], index 1 removes A, and since G1
            // and G2 surround it, G1 goes too, leaving [G2, B, C] with counter 2; index 3 becomes
            // 1, B sits between G2 and C, so only B is removed, leaving [G2, C].
            index -= counter;
            // The removed item was its group's only child when groups lie on both sides, or, at
            // the last position, a group lies just before it; position 0 is removed without any
            // group check.
            if (index > 0 && index < mItems.size() - 1) {
                hasPreviousOrNext = mItems.get(index - 1) instanceof EPostPayGroup && mItems.get(index + 1) instanceof EPostPayGroup;
            } else if (index > 0 && index == mItems.size() - 1) {
                hasPreviousOrNext = mItems.get(index - 1) instanceof EPostPayGroup;
            }

            mItems.remove(index);
            notifyItemRemoved(index);
            counter++;

            // After the removal, index - 1 points at the group that lost its last child.
            if (hasPreviousOrNext) {
                // head with no elems below detected
                if (mItems.size() > 1) {
                    // is not the only elem in list
                    mItems.remove(index - 1);
                    notifyItemRemoved(index - 1);
                    counter++;
                } else {
                    // When that group is all that remains, as with [G, A] after removing A, it is
                    // replaced by an EPostPayNoItems row and refreshed in place rather than
                    // removed.
                    EpofLog.d(LOGGER, "is last replays with empty elem...");
                    mItems.set(index - 1, new EPostPayNoItems());
                    notifyItemChanged(index - 1);
                }

            }
        }
    }

    /**
     * Callbacks fire only outside offline mode and receive the clicked holder, whose getEPostPay
     * gives its item.
     */
    public interface EPostPayListAdapterCallback {

        void onPayRefClick(EPostPayViewHolder viewHolder);

        void onPayRefLongClick(EPostPayViewHolder viewHolder);
    }
}
