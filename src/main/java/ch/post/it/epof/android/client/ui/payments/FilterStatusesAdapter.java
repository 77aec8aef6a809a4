/*
 * Adapter for a RecyclerView list of payment statuses that the user can tick on or off, each row
 * showing a status text and a checkbox. init takes a sorted copy of the statuses, and the row
 * holders bind from that list and flip a status's selected flag when tapped. Because the flag
 * lives on the shared dto objects, the caller reads the choices back through getData. init must
 * run before the list is shown or changed, because until then the backing list is null.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.comparator.PaymentStatusDtoComparator;
import ch.post.it.epof.android.client.rest.dto.PaymentStatusDto;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.multiselection.SwappingHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterStatusesAdapter
        extends RecyclerView.Adapter<SwappingHolder> {

    /**
     * Set from outside by the generated subclass; this class itself never reads it.
     */
    Context mContext;
    private List<PaymentStatusDto> mPaymentStatusDtos;

    public void init(@NonNull final List<PaymentStatusDto> paymentStatusDtos) {
        if (paymentStatusDtos == null) {
            throw new IllegalArgumentException("paymentStatusDtos must not be null");
        }
        // Copying keeps later sorting, clearing and setData from changing the caller's list.
        mPaymentStatusDtos = new ArrayList<>(paymentStatusDtos);
        // Rows always appear in the order PaymentStatusDtoComparator gives, both after init and
        // after setData.
        Collections.sort(mPaymentStatusDtos, new PaymentStatusDtoComparator());
    }

    @Override
    public SwappingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_filter_status, parent, false);

        // Each row gets its own new MultiSelector, so rows share no selection state, and selection
        // is kept on the dto instead.
        return new PaymentStatusViewHolder(view, new MultiSelector());
    }

    @Override
    public void onBindViewHolder(SwappingHolder holder, int position) {
        PaymentStatusDto paymentStatusDto = mPaymentStatusDtos.get(position);

        ((PaymentStatusViewHolder) holder).bindHeader(paymentStatusDto);
    }

    @Override
    public int getItemCount() {
        return mPaymentStatusDtos.size();
    }

    /**
     * Returns the live backing list, not a copy. Toggled selected flags can be read here, but
     * changes made through it skip the adapter's notify calls.
     */
    public List<PaymentStatusDto> getData() {
        return mPaymentStatusDtos;
    }

    public void setData(@NonNull final List<PaymentStatusDto> paymentStatusDtos) {
        // The copy is taken before clear so that passing the adapter's own list, for example from
        // getData, does not empty the source before addAll reads it.
        final List<PaymentStatusDto> copy = new ArrayList<>(paymentStatusDtos);
        mPaymentStatusDtos.clear();
        mPaymentStatusDtos.addAll(copy);
        Collections.sort(mPaymentStatusDtos, new PaymentStatusDtoComparator());

        notifyDataSetChanged();
    }

    /**
     * Empties the backing list in place, so a list already taken from getData becomes empty as
     * well.
     */
    public void clear() {
        mPaymentStatusDtos.clear();
        notifyDataSetChanged();
    }

    private class PaymentStatusViewHolder extends SwappingHolder
            implements View.OnClickListener {

        private PaymentStatusDto mPaymentStatusDto;
        private TextView textView_statusText;
        private CheckBox checkBox_status;

        /**
         * A click anywhere on the row goes to onClick. bindHeader also routes checkbox clicks
         * there.
         */
        PaymentStatusViewHolder(View itemView, MultiSelector multiSelector) {
            super(itemView, multiSelector);
            itemView.setOnClickListener(this);
        }

        /**
         * The views are looked up on every bind. The checkbox state always comes from the dto, not
         * from what the checkbox last showed.
         */
        void bindHeader(final PaymentStatusDto paymentStatusDto) {
            this.mPaymentStatusDto = paymentStatusDto;
            textView_statusText = itemView.findViewById(R.id.statusText);
            checkBox_status = itemView.findViewById(R.id.checkBoxStatus);

            textView_statusText.setText(paymentStatusDto.getStatusText());
            checkBox_status.setChecked(paymentStatusDto.isSelected());
            checkBox_status.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // Flips the flag on the dto itself, so the change is visible to anyone holding that
            // dto.
            mPaymentStatusDto.setSelected(!mPaymentStatusDto.isSelected());
            // Rebinding the row resets the checkbox from the new flag, which keeps the view and
            // the dto in step.
            notifyItemChanged(this.getAdapterPosition());
        }
    }

}
