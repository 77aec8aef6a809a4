/*
 * Shows a wizard step where the user picks one shipping order from a list, or picks nothing. The
 * array given to setSwissPostBoxShippingOrderDtos fills a list that the adapter shares, and a
 * synthetic "new extra" entry is added at its end. The holders draw each row and compare it with
 * mSelectedShipment to show a check mark. A click toggles that field, redraws every row and asks
 * the presenter to validate the choice. updateStepData copies the choice into the step model, and
 * onFocusStep validates it again. initializeViews must run before the setter, because it creates
 * mAdapter.
 */
package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderType;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingOrdersWizardStep;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.presenter.ShippingOrdersStepPresenter;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Select a shipping order for deliver wizard
 */
public class ShippingOrdersStepView extends BaseWizardStepView<IShippingOrdersStepView, ShippingOrdersStepPresenter, ShippingOrdersWizardStep>
        implements IShippingOrdersStepView {

    private static final Logger LOGGER = LoggerFactory.getLogger(ShippingOrdersStepView.class);

    private SpbShipmentAdapter mAdapter;
    /**
     * Null means nothing is selected. Rows are matched to it with equals, so how the DTO defines
     * equals decides which row shows the check.
     */
    SwissPostBoxShippingOrderDto mSelectedShipment;

    /**
     * The adapter holds this same list object. It must be changed in place (clear/addAll) and
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<SwissPostBoxShippingOrderDto> mSwissPostBoxShippingOrderDtos = new ArrayList<>();

    /**
     * Every constructor calls initializeViews after super, so the adapter and RecyclerView exist
     * before any setter is called.
     */
    public ShippingOrdersStepView(Context context) {
        super(context);
        initializeViews(context);
    }

    public ShippingOrdersStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ShippingOrdersStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    public ShippingOrdersStepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeViews(context);
    }

    @Override
    public void setSwissPostBoxShippingOrderDtos(SwissPostBoxShippingOrderDto[] swissPostBoxShippingOrderDtos) {
        // Clearing first makes each call replace the earlier content rather than add to it.
        // Arrays.asList throws a NullPointerException on a null array.
        mSwissPostBoxShippingOrderDtos.clear();
        mSwissPostBoxShippingOrderDtos.addAll(Arrays.asList(swissPostBoxShippingOrderDtos));
        // This entry has no shipping order id, which bindSpbShipment uses to show the "new extra"
        // label. It is always last: two orders in the array give three rows, and the third is the
        // extra.
        SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto = new SwissPostBoxShippingOrderDto();
        swissPostBoxShippingOrderDto.setType(SwissPostBoxShippingOrderType.Extra);
        swissPostBoxShippingOrderDto.setStandardAddress(true);

        // We set no date for a new extra shipment
        mSwissPostBoxShippingOrderDtos.add(swissPostBoxShippingOrderDto);
        // A full refresh is needed because the whole content of the list was replaced.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        // An error dialog whose only button, OK, just dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.alert_error_title);
        builder.setMessage(errorMessage);

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    @Override
    public void setSelectedShippingOrder(SwissPostBoxShippingOrderDto selectedShippingOrder) {
        // Only stores the reference and does not redraw. Rows show the new check mark the next
        // time they are bound.
        mSelectedShipment = selectedShippingOrder;
    }

    /**
     * Inflates the layout into this view as its children, then connects the list, the adapter and
     * the RecyclerView.
     */
    private void initializeViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_spb_shipping_order_wizard_shipping_orders_step, this);

        this.mAdapter = new SpbShipmentAdapter(mSwissPostBoxShippingOrderDtos);

        // The mShipmentsRecyclerView field is declared further down the class and first assigned
        // here.
        this.mShipmentsRecyclerView = findViewById(R.id.wizard_shipping_orders_recycler_view);
        this.mShipmentsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.mShipmentsRecyclerView.addItemDecoration(new DividerDecoration(context));
        this.mShipmentsRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void updateStepData(ShippingOrdersWizardStep wizardStep) {
        // Copies the current choice into the step model. The value may be null when nothing is
        // selected.
        wizardStep.setSelectedShippingOrder(mSelectedShipment);
    }

    @Override
    public ShippingOrdersStepPresenter createPresenter() {
        return new ShippingOrdersStepPresenter(EpofApplication.getEventBus());
    }

    @Override
    public void onFocusStep() {
        // When the user comes back to this step, the kept choice is validated again so the
        // presenter works with its current state.
        getPresenter().validateShippingOrder(mSelectedShipment);
    }

    protected RecyclerView mShipmentsRecyclerView;

    //----------------------------------------------
    // SwissPostBoxShippingOrder helper classes
    //----------------------------------------------
    private class SpbShipmentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SwissPostBoxShippingOrderDto mSpbShipment;

        public TextView mShipmentDate;
        public TextView mShipmentText;
        public ImageView mShipmentChecked;

        /**
         * Finds the row's subviews once and registers the holder as the click listener for the
         * whole row.
         */
        SpbShipmentHolder(View itemView) {
            super(itemView);
            this.mShipmentDate = itemView.findViewById(R.id.spb_shipment_date);
            this.mShipmentText = itemView.findViewById(R.id.spb_shipment_text);
            this.mShipmentChecked = itemView.findViewById(R.id.spb_shipment_check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicking the row that is already selected clears the choice; clicking any other row
            // selects it. Every row is redrawn so the row selected before also loses its check.
            if (mSelectedShipment != null && mSelectedShipment.equals(this.mSpbShipment)) {
                mSelectedShipment = null;
            } else {
                mSelectedShipment = this.mSpbShipment;
            }
            mAdapter.notifyDataSetChanged();
            getPresenter().validateShippingOrder(mSelectedShipment);
        }

        public void bindSpbShipment(SwissPostBoxShippingOrderDto pSpbShipment) {
            mSpbShipment = pSpbShipment;
            // The id check comes before the type check, so the synthetic entry shows "new extra"
            // even though its type is Extra. Rows with an id show their type's description, or
            // empty text when the type is null.
            if (mSpbShipment.getShippingOrderId() == null) {
                mShipmentText.setText(getContext().getString(R.string.spb_new_extra));
            } else if (mSpbShipment.getType() != null) {
                mShipmentText.setText(getContext().getString(mSpbShipment.getType().getDescriptionResId()));
            } else {
                mShipmentText.setText("");
            }
            // The synthetic entry has no date, so its date column stays empty.
            if (mSpbShipment.getShippingDate() != null) {
                mShipmentDate.setText(DateFormatter.getNumericFormattedDate(mSpbShipment.getShippingDate()));
            } else {
                mShipmentDate.setText("");
            }
            // GONE both hides the check mark and frees its space in the row.
            if (mSelectedShipment != null && mSelectedShipment.equals(mSpbShipment)) {
                mShipmentChecked.setVisibility(View.VISIBLE);
            } else {
                mShipmentChecked.setVisibility(View.GONE);
            }
        }
    }

    private class SpbShipmentAdapter extends RecyclerView.Adapter<SpbShipmentHolder> {

        private List<SwissPostBoxShippingOrderDto> mShipments;

        SpbShipmentAdapter(List<SwissPostBoxShippingOrderDto> pShipments) {
            // Keeps a reference, not a copy, so changes made to the list by the view appear here
            // after a notify.
            mShipments = pShipments;
        }

        @Override
        public SpbShipmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_swisspostbox_shipment, parent, false);
            return new SpbShipmentHolder(v);
        }

        @Override
        public void onBindViewHolder(SpbShipmentHolder holder, int position) {
            holder.bindSpbShipment(mShipments.get(position));
        }

        @Override
        public int getItemCount() {
            return mShipments.size();
        }
    }
}
