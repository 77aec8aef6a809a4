/*
 * Holds the shipping order that a shipping address wizard step works on, and carries it across
 * Parcel round trips. The default constructor sets the step name, the ShippingAddressStepView view
 * class and the mandatory flag, and the DTO constructor adds the order. writeToParcel writes the
 * superclass state and then the order, and the Parcel constructor reads them back in that same
 * order.
 */
package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view.ShippingAddressStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;

/**
 * Shipping Address wizard step
 *
 */
public class ShippingAddressWizardStep extends WizardStep {
    public static final String STEP_NAME = "SHIPPING_ADDRESS_STEP";
    private SwissPostBoxShippingOrderDto mSwissPostBoxShippingOrderDto;

    public SwissPostBoxShippingOrderDto getSwissPostBoxShippingOrderDto() {
        return mSwissPostBoxShippingOrderDto;
    }

    public ShippingAddressWizardStep() {
        super(STEP_NAME, ShippingAddressStepView.class, true);
    }

    /**
     * Chaining to the default constructor keeps the step name, view class and mandatory flag the
     * same for both constructors.
     */
    public ShippingAddressWizardStep(SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto) {
        this();
        this.mSwissPostBoxShippingOrderDto = swissPostBoxShippingOrderDto;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order is written after the base fields, so it must stay the last value read in the
        // Parcel constructor. It is null when the default constructor was used.
        dest.writeSerializable(mSwissPostBoxShippingOrderDto);
    }

    protected ShippingAddressWizardStep(Parcel in) {
        super(in);
        mSwissPostBoxShippingOrderDto = (SwissPostBoxShippingOrderDto) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, so the base fields are
     * restored before the order.
     */
    public static final Parcelable.Creator<ShippingAddressWizardStep> CREATOR = new Parcelable.Creator<ShippingAddressWizardStep>() {
        @Override
        public ShippingAddressWizardStep createFromParcel(Parcel in) {
            return new ShippingAddressWizardStep(in);
        }

        @Override
        public ShippingAddressWizardStep[] newArray(int size) {
            return new ShippingAddressWizardStep[size];
        }
    };
}
