/*
 * Adapter for a RecyclerView of invoices in which some rows are section headers and the rest are
 * invoice bodies. The row type comes from each dto's isDisplayHeader flag. init stores a copy of
 * the list, a click callback, a MultiSelector shared by all body rows, and two flags. One flag
 * picks the body layout, and the other decides whether body rows react to taps at all. Body rows
 * build a slip label, an amount, a beneficiary line and a status text from the dto. Those texts
 * use mContext, so the adapter must be made through the generated subclass, or have mContext set,
 * before rows are bound. The class also offers removal by position, lookup by position and a sort
 * by status time, and the caller coordinates these with the selector.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InvoiceWithAdditionalDataListAdapter extends RecyclerView.Adapter<SwappingHolder> {

    /**
     * Values returned by getItemViewType and switched on when holders are created and bound. Any
     * other value makes onCreateViewHolder throw.
     */
    public static final int HEADER_ITEM_TYPE = 1;
    public static final int BODY_ITEM_TYPE = 2;

    Context mContext;
    private List<InvoiceWithAdditionalDataDto> mInvoiceWithAdditionalDataDtos;
    /**
     * Receives taps and long presses on body rows. It is only called when mHasSuccessFullPayment
     * is false.
     */
    private InvoiceWithAdditionalDataBodyListAdapterCallback mInvoiceWithAdditionalDataBodyListAdapterCallback;
    /**
     * Shared by every body holder, so selection state spans the whole list. Header holders get
     * their own separate selector.
     */
    private MultiSelector mMultiSelector;
    /**
     * When true, body rows get no click listeners, and the handlers also skip the callback.
     */
    private boolean mHasSuccessFullPayment;
    /**
     * Picks the body layout with a title view and makes body rows fill it in.
     */
    private boolean mShowTitle;

    public void init(@NonNull final InvoiceWithAdditionalDataBodyListAdapterCallback invoiceWithAdditionalDataBodyListAdapterCallback,
                     @NonNull final List<InvoiceWithAdditionalDataDto> invoiceWithAdditionalDataList,
                     final MultiSelector multiSelector,
                     final boolean hasSuccessFullPayment,
                     final boolean showTitle) {
        if (invoiceWithAdditionalDataList == null) {
            throw new IllegalArgumentException("userPaymentWithAdditionalDataDtos must not be null");
        }

        // Only the list is checked for null. The callback and the selector are stored as given.
        mInvoiceWithAdditionalDataDtos = new ArrayList<>(invoiceWithAdditionalDataList);
        mInvoiceWithAdditionalDataBodyListAdapterCallback = invoiceWithAdditionalDataBodyListAdapterCallback;
        mMultiSelector = multiSelector;
        mHasSuccessFullPayment = hasSuccessFullPayment;
        mShowTitle = showTitle;
    }

    @Override
    public SwappingHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView;
        SwappingHolder swappingHolder;
        switch (viewType) {
            case HEADER_ITEM_TYPE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_payment_title, parent, false);
                swappingHolder = new InvoiceWithAdditionalDataHeaderViewHolder(itemView, new MultiSelector());
                break;
            case BODY_ITEM_TYPE:
                // Must agree with the holder's own mShowTitle, because the holder only looks up
                // the invoice_title view when that flag is set.
                if (mShowTitle) {
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_payment_with_title_body, parent, false);
                } else {
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_payment_body, parent, false);
                }

                swappingHolder = new InvoiceWithAdditionalDataBodyViewHolder(itemView, mMultiSelector, mHasSuccessFullPayment, mShowTitle);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return swappingHolder;
    }

    @Override
    public void onBindViewHolder(final SwappingHolder holder, final int position) {
        // Switches on the holder's own view type, which the adapter set from getItemViewType. Both
        // branches read the same position in the list.
        final int viewHolderType = holder.getItemViewType();
        switch (viewHolderType) {
            case HEADER_ITEM_TYPE:
                final InvoiceWithAdditionalDataDto userPaymentWithAdditionalDataDtoHeader = mInvoiceWithAdditionalDataDtos.get(position);
                ((InvoiceWithAdditionalDataHeaderViewHolder) holder).bindHeader(userPaymentWithAdditionalDataDtoHeader);
                break;
            case BODY_ITEM_TYPE:
                final InvoiceWithAdditionalDataDto userPaymentWithAdditionalDataDtoBody = mInvoiceWithAdditionalDataDtos.get(position);
                ((InvoiceWithAdditionalDataBodyViewHolder) holder).bindBody(userPaymentWithAdditionalDataDtoBody);
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemViewType(final int position) {
        // Example: a list whose dtos have isDisplayHeader true, false, false gives one header row
        // followed by two body rows.
        if (mInvoiceWithAdditionalDataDtos.get(position).isDisplayHeader()) {
            return HEADER_ITEM_TYPE;
        } else {
            return BODY_ITEM_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        return mInvoiceWithAdditionalDataDtos.size();
    }

    public List<InvoiceWithAdditionalDataDto> getData() {
        return mInvoiceWithAdditionalDataDtos;
    }

    /**
     * Unlike init, this adds the given elements straight in without a private copy. If init has
     * not run, only the notify call happens.
     */
    public void setData(@NonNull final List<InvoiceWithAdditionalDataDto> invoiceWithAdditionalDataDtos) {
        if (mInvoiceWithAdditionalDataDtos != null) {
            mInvoiceWithAdditionalDataDtos.clear();
            mInvoiceWithAdditionalDataDtos.addAll(invoiceWithAdditionalDataDtos);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mInvoiceWithAdditionalDataDtos.clear();
        notifyDataSetChanged();
    }

    /**
     * Sorts newest first by comparing dto2 with dto1. Every timestamp must be non-null. No notify
     * is sent, so the caller must refresh the view.
     */
    public void sortByStatusTimeStamp() {
        if (mInvoiceWithAdditionalDataDtos != null) {
            Collections.sort(mInvoiceWithAdditionalDataDtos, new Comparator<InvoiceWithAdditionalDataDto>() {
                @Override
                public int compare(final InvoiceWithAdditionalDataDto dto1, final InvoiceWithAdditionalDataDto dto2) {
                    return dto2.getInvoiceStatusTimestamp().compareTo(dto1.getInvoiceStatusTimestamp());
                }
            });
        }
    }

    /**
     * Positions must be in ascending order, because each removal shifts later items down by one.
     * Example: positions [2, 5] remove index 2, then index 4, which held the original item 5.
     * Subtracting from an Integer gives an int, so List.remove removes by index, not by object.
     */
    public void removeItems(List<Integer> positions) {
        int removed = 0;
        for (Integer position : positions) {
            mInvoiceWithAdditionalDataDtos.remove(position - removed);
            notifyItemRemoved(position - removed);
            notifyItemRangeRemoved(position - removed, 1);
            removed++;
        }

        notifyDataSetChanged();
    }

    /**
     * Collects the dtos at the given positions, in the order the positions are listed. Positions
     * outside the list throw IndexOutOfBoundsException.
     */
    public ArrayList<InvoiceWithAdditionalDataDto> getInvoiceWithAdditionalDataDtos(List<Integer> positions) {
        ArrayList<InvoiceWithAdditionalDataDto> invoiceWithAdditionalDataDtos = new ArrayList<>();
        for (Integer position : positions) {
            invoiceWithAdditionalDataDtos.add(mInvoiceWithAdditionalDataDtos.get(position));
        }

        return invoiceWithAdditionalDataDtos;
    }

    /**
     * Compares statuses by reference with == and returns at the first match. An empty list gives
     * false.
     */
    public boolean hasAnyInvoicesWithStatus(InvoiceStatus invoiceStatus) {
        for (InvoiceWithAdditionalDataDto invoiceWithAdditionalDataDto : mInvoiceWithAdditionalDataDtos) {
            if (invoiceWithAdditionalDataDto.getInvoiceStatus() == invoiceStatus) {
                return true;
            }
        }

        return false;
    }

    public interface InvoiceWithAdditionalDataBodyListAdapterCallback {

        void onInvoiceWithAdditionalDataBodyClick(InvoiceWithAdditionalDataBodyViewHolder invoiceWithAdditionalDataBodyViewHolder);

        void onInvoiceWithAdditionalDataBodyLongClick(InvoiceWithAdditionalDataBodyViewHolder invoiceWithAdditionalDataBodyViewHolder);
    }

    /**
     * Shows only the dto's title in a header row. Header rows have no click handling.
     */
    public class InvoiceWithAdditionalDataHeaderViewHolder extends SwappingHolder {

        private InvoiceWithAdditionalDataDto mInvoiceWithAdditionalDataDto;
        private TextView mTitle;

        public InvoiceWithAdditionalDataHeaderViewHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);
            mTitle = itemView.findViewById(R.id.list_item_title);
        }

        public void bindHeader(final InvoiceWithAdditionalDataDto invoiceWithAdditionalData) {
            mInvoiceWithAdditionalDataDto = invoiceWithAdditionalData;
            mTitle.setText(mInvoiceWithAdditionalDataDto.getTitle());
        }
    }

    /**
     * Holds one invoice row and exposes its dto, so the callback can tell which invoice was
     * tapped.
     */
    public class InvoiceWithAdditionalDataBodyViewHolder extends SwappingHolder
            implements View.OnClickListener, View.OnLongClickListener {

        private InvoiceWithAdditionalDataDto mInvoiceWithAdditionalDataDto;
        private TextView textView_invoice_title;
        private TextView textView_paying_in_slip;
        private TextView textView_invoice_status;
        private TextView textView_invoice_amount;
        private TextView textView_invoice_beneficiary_name;
        private ImageView imageView_invoice_status;
        private boolean mHasSuccessFullPayment;
        private boolean mShowTitle;

        /**
         * When hasSuccessFullPayment is true, no listeners are attached, so the row ignores taps
         * and long presses.
         */
        public InvoiceWithAdditionalDataBodyViewHolder(View itemView,
                                                       MultiSelector multiSelector,
                                                       final boolean hasSuccessFullPayment,
                                                       final boolean showTitle) {
            super(itemView, multiSelector);

            mHasSuccessFullPayment = hasSuccessFullPayment;
            mShowTitle = showTitle;
            if (mShowTitle) {
                textView_invoice_title = itemView.findViewById(R.id.invoice_title);
            }
            textView_paying_in_slip = itemView.findViewById(R.id.paying_in_slip);
            textView_invoice_status = itemView.findViewById(R.id.invoice_status);
            textView_invoice_amount = itemView.findViewById(R.id.invoice_amount);
            textView_invoice_beneficiary_name = itemView.findViewById(R.id.invoice_beneficiary_name);
            imageView_invoice_status = itemView.findViewById(R.id.invoice_image_status);

            if (!hasSuccessFullPayment) {
                itemView.setOnLongClickListener(this);

                itemView.setOnClickListener(this);
                itemView.setLongClickable(true);
            }
        }

        /**
         * Sets every text from the dto on each bind. It relies on the outer adapter's mContext for
         * the string resources.
         */
        public void bindBody(final InvoiceWithAdditionalDataDto invoiceWithAdditionalData) {
            mInvoiceWithAdditionalDataDto = invoiceWithAdditionalData;

            if (mShowTitle) {
                textView_invoice_title.setText(mInvoiceWithAdditionalDataDto.getTitle());
            }

            // A non-empty payment title is shown as is when the copy counter is null or 0.
            // Example: title "Rent" with counter 2 shows "Rent 2".
            if (mInvoiceWithAdditionalDataDto.getPaymentTitle() != null && !mInvoiceWithAdditionalDataDto.getPaymentTitle().isEmpty() && (mInvoiceWithAdditionalDataDto.getSlipCopyCounter() == null || mInvoiceWithAdditionalDataDto.getSlipCopyCounter() == 0)) {
                textView_paying_in_slip.setText(mInvoiceWithAdditionalDataDto.getPaymentTitle());
            } else if (mInvoiceWithAdditionalDataDto.getPaymentTitle() != null && !mInvoiceWithAdditionalDataDto.getPaymentTitle().isEmpty() && (mInvoiceWithAdditionalDataDto.getSlipCopyCounter() > 0)) {
                textView_paying_in_slip.setText(mInvoiceWithAdditionalDataDto.getPaymentTitle().concat(" ").concat(mInvoiceWithAdditionalDataDto.getSlipCopyCounter().toString()));
            } else {
                // Builds the generic slip label from the parts that are present. Example:
                // reference 123, counter 2 and page 1 give the paying_in_slip string, then " 123.2
                // (", the page string, " 1)". A counter of 0 or null leaves out the ".n" part, and
                // a null page leaves out the bracket.
                textView_paying_in_slip.setText(mContext.getResources().getString(R.string.paying_in_slip)
                        .concat(" ")
                        .concat(mInvoiceWithAdditionalDataDto.getCreditSlipReference() == null ? "" : mInvoiceWithAdditionalDataDto.getCreditSlipReference().toString())
                        .concat(mInvoiceWithAdditionalDataDto.getSlipCopyCounter() == null || mInvoiceWithAdditionalDataDto.getSlipCopyCounter() == 0 ? "" : ".".concat(mInvoiceWithAdditionalDataDto.getSlipCopyCounter().toString()))
                        .concat(mInvoiceWithAdditionalDataDto.getSlipPageNumber() == null ? "" : " (".concat(mContext.getResources().getString(R.string.page)).concat(" ").concat(mInvoiceWithAdditionalDataDto.getSlipPageNumber().toString()).concat(")"))
                );
            }

            // The pattern always prints two decimals and at least one integer digit, so 5 becomes
            // "5.00" and 0.5 becomes "0.50".
            DecimalFormat dF = new DecimalFormat("#0.00");
            // A null currency blanks the whole amount. A null amount leaves only the currency
            // followed by a space.
            textView_invoice_amount.setText(mInvoiceWithAdditionalDataDto.getCurrency() == null ? "" : mInvoiceWithAdditionalDataDto.getCurrency().concat(" ").concat(mInvoiceWithAdditionalDataDto.getAmount() == null ? "" : dF.format(mInvoiceWithAdditionalDataDto.getAmount())));
            textView_invoice_beneficiary_name.setText(mContext.getResources().getString(R.string.to).concat(" ").concat(mInvoiceWithAdditionalDataDto.getBeneficiaryName() != null ? mInvoiceWithAdditionalDataDto.getBeneficiaryName() : ""));
            textView_invoice_status.setText(mInvoiceWithAdditionalDataDto.getInvoiceStatusDescription(mContext));
            // The status icon is hidden on every bind. Only the text shows the status.
            imageView_invoice_status.setVisibility(View.GONE);

        }

        /**
         * Returning true marks the long press as handled, so Android does not also deliver a click
         * for it.
         */
        @Override
        public boolean onLongClick(View view) {
            if (!mHasSuccessFullPayment) {
                mInvoiceWithAdditionalDataBodyListAdapterCallback.onInvoiceWithAdditionalDataBodyLongClick(this);
            }
            return true;
        }

        @Override
        public void onClick(View view) {
            if (!mHasSuccessFullPayment) {
                mInvoiceWithAdditionalDataBodyListAdapterCallback.onInvoiceWithAdditionalDataBodyClick(this);
            }
        }

        public InvoiceWithAdditionalDataDto getInvoiceWithAdditionalDataDto() {
            return mInvoiceWithAdditionalDataDto;
        }
    }
}
