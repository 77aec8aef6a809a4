package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view.ShippingAddressDetailsStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;
import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

/**
 * Shipping address details step model
 *
 */
public class ShippingAddressDetailsWizardStep extends WizardStep {

    public static final String STEP_NAME = "SHIPPING_ADDRESS_DETAILS_STEP";

    /**
     * Parcelable requires this CREATOR to rebuild the step. It delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ShippingAddressDetailsWizardStep> CREATOR = new Parcelable.Creator<ShippingAddressDetailsWizardStep>() {

        @Override
        public ShippingAddressDetailsWizardStep createFromParcel(Parcel source) {
            return new ShippingAddressDetailsWizardStep(source);
        }

        @Override
        public ShippingAddressDetailsWizardStep[] newArray(int size) {
            return new ShippingAddressDetailsWizardStep[size];
        }
    };

    private ShippingAddressDetails mShippingAddressDetails;
    private ShippingAddressOptions mShippingAddressOptions;

    /**
     * Creates a new mandatory {@link ShippingAddressDetailsWizardStep} with the default step name and view
     */
    public ShippingAddressDetailsWizardStep() {
        super(STEP_NAME, ShippingAddressDetailsStepView.class, true);
    }

    /**
     * Creates a new {@link ShippingAddressDetailsWizardStep}
     */
    public ShippingAddressDetailsWizardStep(ShippingAddressOptions addressOptions, ShippingAddressDetails shippingAddressDetails) {
        // this() sets the step name, view type and mandatory flag. Both fields are stored as
        // given, null included.
        this();
        mShippingAddressDetails = shippingAddressDetails;
        mShippingAddressOptions = addressOptions;
    }

    /**
     * Creates a new {@link ShippingAddressDetailsWizardStep} with a specific step name and
     * {@link IBaseWizardStepView}
     *
     * @param name            The step name
     * @param theStepViewType The step view
     * @param theMandatory    The mandatory flag
     */
    public ShippingAddressDetailsWizardStep(String name, Class<? extends IBaseWizardStepView> theStepViewType, boolean theMandatory) {
        // Both fields stay null with this constructor.
        super(name, theStepViewType, theMandatory);
    }

    /**
     * Creates a new {@link ShippingAddressDetailsWizardStep} and initializes its fields with serialized values from the
     * {@link Parcel}.
     *
     * @param in The {@link Parcel} to serialize the object from
     */
    protected ShippingAddressDetailsWizardStep(Parcel in) {
        // The read order must mirror writeToParcel: superclass state first, then details, then
        // options. Swapping either pair breaks the casts.
        super(in);
        mShippingAddressDetails = (ShippingAddressDetails) in.readSerializable();
        mShippingAddressOptions = (ShippingAddressOptions) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This is written after the superclass state, in the order the Parcel constructor reads it
        // back.
        dest.writeSerializable(mShippingAddressDetails);
        dest.writeSerializable(mShippingAddressOptions);
    }

    public ShippingAddressDetails getShippingAddressDetails() {
        return mShippingAddressDetails;
    }

    public ShippingAddressOptions getShippingAddressOptions() {
        return mShippingAddressOptions;
    }

}
