/*
 * Shows a flat list of payment DTOs in a RecyclerView, where each DTO is either a section header
 * or a payment row, depending on its isDisplayHeader flag. getItemViewType reads that flag,
 * onCreateViewHolder inflates the matching layout and builds the holder, and onBindViewHolder
 * fills it from the DTO at that position. Body holders share the adapter's payment list and bank
 * account list, forward clicks and long clicks to the callback, and for Order and Transmit lists
 * can return every non-header entry to the calling activity as its result. init must run before
 * the adapter is used, and mContext must be set before body rows are bound.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountDtoWrapper;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used to bind data {@link UserPaymentWithAdditionalDataDto} to layout
 */
public class UserPaymentWithAdditionalDataListAdapter extends RecyclerView.Adapter<SwappingHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on when creating and binding; any
     * other value makes onCreateViewHolder throw.
     */
    private final static int HEADER_ITEM_TYPE = 1;

    private final static int BODY_ITEM_TYPE = 2;

    /**
     * Copied in init, then only cleared or refilled in place, so body holders that got this same
     * list object in their constructor always see the current contents.
     */
    private List<UserPaymentWithAdditionalDataDto> mUserPaymentWithAdditionalDataDtos;

    /**
     * Stays null when init receives null bank accounts; body holders get this reference when they
     * are created.
     */
    private List<UserBankAccountDtoWrapper> mBankAccounts;

    private PaymentListType mPaymentListType;

    private MultiSelector mMultiSelector;

    /**
     * When true, body rows get no click or long-click listeners, and Transmit rows get no
     * paying-layout listener.
     */
    private boolean mHasSuccessFullPayment;

    /**
     * Chooses the body layout that has a title view and makes body holders fill invoice_title.
     */
    private boolean mShowTitle;

    /**
     * Package-visible so the subclass in this package can assign it; bindBody reads resources from
     * it and callPaymentOrderActivity casts it to MultiplePaymentOrderActivity.
     */
    Context mContext;

    private UserPaymentBodyListAdapterCallback mUserPaymentBodyListAdapterCallback;

    /**
     * Rejects a null payment list and stores a copy, so later changes to the caller's list don't
     * reach the adapter; the flags and list type passed here are read each time a holder is
     * created or bound.
     */
    public void init(UserPaymentBodyListAdapterCallback userPaymentBodyListAdapterCallback,
                     List<UserPaymentWithAdditionalDataDto> userPaymentWithAdditionalDataDtos,
                     MultiSelector multiSelector, boolean hasSuccessFullPayment, boolean showTitle, PaymentListType paymentListType, List<UserBankAccountDtoWrapper> bankAccounts) {
        if (userPaymentWithAdditionalDataDtos == null) {
            throw new IllegalArgumentException("userPaymentWithAdditionalDataDtos must not be null");
        }
        mUserPaymentWithAdditionalDataDtos = new ArrayList<>(userPaymentWithAdditionalDataDtos);
        mUserPaymentBodyListAdapterCallback = userPaymentBodyListAdapterCallback;
        mMultiSelector = multiSelector;
        mHasSuccessFullPayment = hasSuccessFullPayment;
        mShowTitle = showTitle;
        mPaymentListType = paymentListType;
        if (bankAccounts != null) {
            mBankAccounts = new ArrayList<>(bankAccounts);
        }
    }

    @Override
    public SwappingHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case HEADER_ITEM_TYPE:
                LayoutInflater inflaterHeaders = LayoutInflater.from(viewGroup.getContext());
                View viewHeader = inflaterHeaders.inflate(R.layout.list_item_user_payment_title, viewGroup, false);
                // Each header gets its own new MultiSelector, so headers are kept out of the
                // selection shared by the body rows.
                viewHolder = new UserPaymentHeaderViewHolder(viewHeader, new MultiSelector());
                break;
            case BODY_ITEM_TYPE:
                LayoutInflater inflaterBody = LayoutInflater.from(viewGroup.getContext());
                // Only mShowTitle decides the layout, matching the holder's lookup of
                // invoice_title.
                View viewBody = mShowTitle ? inflaterBody.inflate(R.layout.list_item_user_payment_with_title_body, viewGroup, false) :
                        inflaterBody.inflate(R.layout.list_item_user_payment_body, viewGroup, false);
                // Passes the list objects themselves rather than copies, so setData and
                // setBankData reach holders that already exist.
                viewHolder = new UserPaymentBodyViewHolder(viewBody, mMultiSelector, mHasSuccessFullPayment, mShowTitle, mUserPaymentWithAdditionalDataDtos, mBankAccounts);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        // Both holder types extend SwappingHolder, so the cast holds for every case that reaches
        // it.
        return (SwappingHolder) viewHolder;
    }

    @Override
    public void onBindViewHolder(SwappingHolder viewHolder, int position) {

        // The holder's view type comes from getItemViewType at creation, so it matches the DTO
        // flag at the time the holder was created.
        int viewType = viewHolder.getItemViewType();
        UserPaymentWithAdditionalDataDto userPaymentDto;
        switch (viewType) {
            case HEADER_ITEM_TYPE:
                userPaymentDto = mUserPaymentWithAdditionalDataDtos.get(position);
                UserPaymentHeaderViewHolder userPaymentHeaderViewHolder = (UserPaymentHeaderViewHolder) viewHolder;
                userPaymentHeaderViewHolder.bindHeader(userPaymentDto);
                break;
            case BODY_ITEM_TYPE:
                userPaymentDto = mUserPaymentWithAdditionalDataDtos.get(position);
                UserPaymentBodyViewHolder userPaymentBodyViewHolder = (UserPaymentBodyViewHolder) viewHolder;
                userPaymentBodyViewHolder.bindBody(userPaymentDto, mPaymentListType, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, [header A, pay1, pay2, header B, pay3] gives the types 1, 2, 2, 1, 2.
        if (mUserPaymentWithAdditionalDataDtos.get(position).isDisplayHeader()) {
            return HEADER_ITEM_TYPE;
        } else {
            return BODY_ITEM_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        return mUserPaymentWithAdditionalDataDtos.size();
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it send no notification.
     */
    public List<UserPaymentWithAdditionalDataDto> getData() {
        return mUserPaymentWithAdditionalDataDtos;
    }

    /**
     * Refills the existing list instead of replacing it, which keeps the references held by body
     * holders valid.
     */
    public void setData(List<UserPaymentWithAdditionalDataDto> userPaymentDtos) {
        mUserPaymentWithAdditionalDataDtos.clear();
        mUserPaymentWithAdditionalDataDtos.addAll(userPaymentDtos);
        notifyDataSetChanged();
    }

    /**
     * Refills the list in place for the same reason as setData; body rows rebuild their "from"
     * text on the next bind.
     */
    public void setBankData(List<UserBankAccountDtoWrapper> bankDatas) {
        mBankAccounts.clear();
        mBankAccounts.addAll(bankDatas);
        notifyDataSetChanged();
    }

    public void clear() {
        mUserPaymentWithAdditionalDataDtos.clear();
        notifyDataSetChanged();
    }

    //Positions are shifted by the number of items already removed
    public void removeItems(List<Integer> itemsPositions) {
        // Expects positions in ascending order: for [1, 3], index 1 is removed first, then index
        // 2, which is the original 3. The final notifyDataSetChanged refreshes every row after the
        // per-item notifications.
        int itemsRemovedCount = 0;
        for (Integer itemPosition : itemsPositions) {
            mUserPaymentWithAdditionalDataDtos.remove(itemPosition - itemsRemovedCount);
            notifyItemRemoved(itemPosition - itemsRemovedCount);
            notifyItemRangeRemoved(itemPosition - itemsRemovedCount, 1);
            itemsRemovedCount++;
        }
        notifyDataSetChanged();
    }

    /**
     * Positions index the current list and keep their given order; a position out of range throws
     * IndexOutOfBoundsException.
     */
    public ArrayList<UserPaymentWithAdditionalDataDto> getUserPaymentDtos(List<Integer> positions) {
        final ArrayList<UserPaymentWithAdditionalDataDto> userPaymentDtos = new ArrayList<>();
        for (Integer position : positions) {
            final UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDto = mUserPaymentWithAdditionalDataDtos.get(position);
            userPaymentDtos.add(userPaymentWithAdditionalDataDto);
        }
        return userPaymentDtos;
    }

    /**
     * Holds one payment row and forwards its click and long click to the adapter's callback.
     */
    public class UserPaymentBodyViewHolder extends SwappingHolder implements OnClickListener, View.OnLongClickListener {

        private RelativeLayout relativeLayout_paying_layout;

        private TextView textView_invoice_title;

        private TextView textView_paying_in_slip;

        private TextView textView_invoice_status;

        private TextView textView_invoice_amount;

        private TextView textView_invoice_beneficiary_name;

        private ImageView imageView_invoice_status;

        private UserPaymentWithAdditionalDataDto mUserPaymentWithAdditionalDataDto;

        /**
         * The adapter's list object, read by callPaymentOrderActivity to rebuild the list of rows
         * without headers.
         */
        private List<UserPaymentWithAdditionalDataDto> mUserPaymentWithAdditionalDataDtos;

        private List<UserBankAccountDtoWrapper> mBankAccounts;

        private boolean mHasSuccessFullPayment;

        private boolean mShowTitle;

        /**
         * Index of the clicked row among non-header rows only, sent as OPEN_SUMMARY_ON_POSITION.
         */
        private int mPosition;

        /**
         * invoice_title is looked up only with mShowTitle, because only that layout contains it;
         * listeners are attached only when there is no successful payment.
         */
        public UserPaymentBodyViewHolder(View itemView, MultiSelector multiSelector, boolean hasSuccessFullPayment, boolean showTitle, List<UserPaymentWithAdditionalDataDto> userPaymentWithAdditionalDataDtos, List<UserBankAccountDtoWrapper> bankAccounts) {
            super(itemView, multiSelector);

            this.mHasSuccessFullPayment = hasSuccessFullPayment;
            this.mShowTitle = showTitle;

            this.relativeLayout_paying_layout = (RelativeLayout) itemView.findViewById(R.id.paying_layout);
            if (mShowTitle) {
                this.textView_invoice_title = (TextView) itemView.findViewById(R.id.invoice_title);
            }
            this.textView_paying_in_slip = (TextView) itemView.findViewById(R.id.paying_in_slip);
            this.textView_invoice_status = (TextView) itemView.findViewById(R.id.invoice_status);
            this.textView_invoice_amount = (TextView) itemView.findViewById(R.id.invoice_amount);
            this.textView_invoice_beneficiary_name = (TextView) itemView.findViewById(R.id.invoice_beneficiary_name);
            this.imageView_invoice_status = (ImageView) itemView.findViewById(R.id.invoice_image_status);

            this.mUserPaymentWithAdditionalDataDtos = userPaymentWithAdditionalDataDtos;
            this.mBankAccounts = bankAccounts;

            if (mHasSuccessFullPayment == false) {
                itemView.setOnLongClickListener(this);
                itemView.setOnClickListener(this);
                itemView.setLongClickable(true);
            }
        }

        /**
         * Fills the texts shared by all list types, then sets the status text and click handling
         * for the list type, and finally the status icon.
         */
        public void bindBody(UserPaymentWithAdditionalDataDto userPaymentDto, final PaymentListType paymentListType, final int position) {

            mUserPaymentWithAdditionalDataDto = userPaymentDto;

            if (mShowTitle) {
                this.textView_invoice_title.setText(userPaymentDto.getInvoiceTitle());
            }
            // Three cases: a title with no copy counter (null or 0) shows just the title; a title
            // with a counter above 0 shows "title 2"; anything else, including a title with a
            // negative counter, shows the paying_in_slip string, the reference, ".counter" and the
            // page, e.g. reference 123, counter 2, page 3 gives "<paying_in_slip> 123.2 (<page>
            // 3)".
            if (userPaymentDto.getPaymentTitle() != null && !userPaymentDto.getPaymentTitle().isEmpty() && (userPaymentDto.getSlipCopyCounter() == null || userPaymentDto.getSlipCopyCounter() == 0)) {
                this.textView_paying_in_slip.setText(userPaymentDto.getPaymentTitle());
            } else if (userPaymentDto.getPaymentTitle() != null && !userPaymentDto.getPaymentTitle().isEmpty() && userPaymentDto.getSlipCopyCounter() > 0) {
                this.textView_paying_in_slip.setText(userPaymentDto.getPaymentTitle().concat(" ").concat(userPaymentDto.getSlipCopyCounter().toString()));
            } else {
                this.textView_paying_in_slip.setText(mContext.getResources().getString(R.string.paying_in_slip)
                        .concat(" ").concat(userPaymentDto.getCreditSlipReference() == null ? "" : userPaymentDto.getCreditSlipReference().toString())
                        .concat(userPaymentDto.getSlipCopyCounter() != null && userPaymentDto.getSlipCopyCounter() != 0 ? ("" + ".").concat(userPaymentDto.getSlipCopyCounter().toString()) : "")
                        .concat(userPaymentDto.getSlipPageNumber() == null ? "" : " (".concat(mContext.getResources().getString(R.string.page)).concat(" ").concat(userPaymentDto.getSlipPageNumber().toString()).concat(")")));
            }

            // Always two decimals and at least one integer digit, with no grouping: 1234.5 gives
            // "1234.50", using the default locale's decimal separator.
            DecimalFormat apostropheDecimalFormat = new DecimalFormat("#0.00");

            // A null currency blanks the whole text even when an amount exists; "CHF" with 12.3
            // gives "CHF 12.30".
            this.textView_invoice_amount.setText(userPaymentDto.getCurrency() == null ? "" : userPaymentDto.getCurrency().concat(" ")
                    .concat(userPaymentDto.getAmount() == null ? "" : apostropheDecimalFormat.format(userPaymentDto.getAmount())));
            this.textView_invoice_beneficiary_name.setText(mContext.getResources().getString(R.string.to).concat(" ").concat(userPaymentDto.getBeneficiaryName() == null ? "" : userPaymentDto.getBeneficiaryName()));

            // Looks for the bank account whose IBAN matches the benefactor IBAN, ignoring spaces
            // and case; the loop stops at once when the benefactor IBAN is null.
            if (paymentListType == PaymentListType.Order) {
                // retrieve bank information from wrapper list
                UserBankAccountDtoWrapper correspondingBankAccount = null;
                for (UserBankAccountDtoWrapper tmpBankAccount : mBankAccounts) {
                    if (userPaymentDto.getBenefactorIBAN() == null) {
                        break;
                    }
                    if (tmpBankAccount.getDto().getIban().replace(" ", "").equalsIgnoreCase(userPaymentDto.getBenefactorIBAN().replace(" ", ""))) {
                        correspondingBankAccount = tmpBankAccount;
                        break;
                    }
                }

                // Shows "[status ]<from> <account>", where the account is the matched wrapper's
                // toString, otherwise the raw benefactor IBAN, otherwise empty.
                this.textView_invoice_status.setText(userPaymentDto.getInvoiceStatus() == null ?
                        "".concat(mContext.getResources().getString(R.string.from)).concat(" ").concat(correspondingBankAccount == null ? (userPaymentDto.getBenefactorIBAN() == null ? "" : userPaymentDto.getBenefactorIBAN()) : correspondingBankAccount.toString()) :
                        mContext.getResources().getString(userPaymentDto.getInvoiceStatus().getDescriptionResId()).concat(" ").concat(mContext.getResources().getString(R.string.from)).concat(" ").concat(correspondingBankAccount == null ? (userPaymentDto.getBenefactorIBAN() == null ? "" : userPaymentDto.getBenefactorIBAN()) : correspondingBankAccount.toString()));
                // Tapping the paying layout returns the list to the calling activity, opened at
                // this row.
                relativeLayout_paying_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPaymentOrderActivity(position);
                    }
                });

            } else if (paymentListType == PaymentListType.Transmit) {
                // Transmit rows return to the calling activity only while no payment has
                // succeeded.
                this.textView_invoice_status.setText(userPaymentDto.getTransmitPaymentStatusDescription(mContext));
                if (mHasSuccessFullPayment == false) {
                    relativeLayout_paying_layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callPaymentOrderActivity(position);
                        }
                    });
                }
            } else {
                this.textView_invoice_status.setText(userPaymentDto.getInvoiceStatusDescription(mContext));
            }

            // A check icon means a non-null status other than PartiallyPaid, Rejected, Deleted or
            // Undefined; those statuses and null get a cross, and other list types hide the icon.
            if (paymentListType == PaymentListType.Transmit) {
                if (userPaymentDto.getTransmitPaymentStatus() != null
                        && userPaymentDto.getTransmitPaymentStatus() != InvoiceStatus.PartiallyPaid
                        && userPaymentDto.getTransmitPaymentStatus() != InvoiceStatus.Rejected
                        && userPaymentDto.getTransmitPaymentStatus() != InvoiceStatus.Deleted
                        && userPaymentDto.getTransmitPaymentStatus() != InvoiceStatus.Undefined) {
                    this.imageView_invoice_status.setImageResource(R.drawable.ic_action_attach_selected);
                } else {
                    this.imageView_invoice_status.setImageResource(R.drawable.ic_cross);
                }
            } else {
                this.imageView_invoice_status.setVisibility(View.GONE);
            }
        }

        /**
         * Builds the list of non-header DTOs and maps the main-list position into it: with
         * [header, p1, p2, header, p3], position 4 gives index 2. If the position is a header,
         * mPosition keeps its earlier value, which is 0 at first.
         */
        private void callPaymentOrderActivity(int positionInMainList) {

            List<UserPaymentWithAdditionalDataDto> userPaymentWithAdditionalDataDtoArrayList = new ArrayList<>();
            for (int i = 0, j = 0; i < mUserPaymentWithAdditionalDataDtos.size(); i++) {
                if (mUserPaymentWithAdditionalDataDtos.get(i).isDisplayHeader() == false) {
                    userPaymentWithAdditionalDataDtoArrayList.add(mUserPaymentWithAdditionalDataDtos.get(i));

                    if (i == positionInMainList) {
                        mPosition = j;
                    }
                    j++;
                }
            }

            // The caller reads the result under these two keys; the array is built from the
            // filtered list, so its length equals the number of body rows.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("OPEN_SUMMARY_ON_POSITION", mPosition);
            returnIntent.putExtra("mWrapperUserPaymentWithAdditionalDataDtos",
                    new WrapperUserPaymentWithAdditionalDataDto(userPaymentWithAdditionalDataDtoArrayList.toArray
                            (new UserPaymentWithAdditionalDataDto[userPaymentWithAdditionalDataDtoArrayList.size()])));
            ((MultiplePaymentOrderActivity) mContext).setResult(Activity.RESULT_OK, returnIntent);
            ((MultiplePaymentOrderActivity) mContext).finish();
        }

        @Override
        public boolean onLongClick(View v) {
            // Checks the flag again, although listeners are only attached when it is false;
            // returning true consumes the long click.
            if (mHasSuccessFullPayment == false) {
                mUserPaymentBodyListAdapterCallback.onUserPaymentBodyLongClick(this);
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            if (mHasSuccessFullPayment == false) {
                mUserPaymentBodyListAdapterCallback.onUserPaymentBodyClick(this);
            }

        }

        /**
         * Returns the DTO from the last bindBody, or null before the first bind.
         */
        public UserPaymentWithAdditionalDataDto getUserPaymentDto() {
            return mUserPaymentWithAdditionalDataDto;
        }

    }

    /**
     * Shows only the invoice title of a DTO flagged as a header.
     */
    public class UserPaymentHeaderViewHolder extends SwappingHolder {

        private TextView mTitle;

        private UserPaymentWithAdditionalDataDto mUserPaymentWithAdditionalDataDto;

        public UserPaymentHeaderViewHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);
            this.mTitle = (TextView) itemView.findViewById(R.id.list_item_title);
        }

        public void bindHeader(UserPaymentWithAdditionalDataDto userPaymentDto) {
            mUserPaymentWithAdditionalDataDto = userPaymentDto;
            this.mTitle.setText(userPaymentDto.getInvoiceTitle());
        }
    }


    /**
     * Implemented by the owner of the adapter; it receives the holder so it can read the bound DTO
     * through getUserPaymentDto.
     */
    public interface UserPaymentBodyListAdapterCallback {
        public void onUserPaymentBodyClick(UserPaymentBodyViewHolder userPaymentBodyViewHolder);

        public void onUserPaymentBodyLongClick(UserPaymentBodyViewHolder userPaymentBodyViewHolder);
    }
}
