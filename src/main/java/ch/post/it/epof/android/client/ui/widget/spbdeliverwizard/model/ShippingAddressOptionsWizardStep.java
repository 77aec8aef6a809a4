package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view.ShippingAddressOptionsStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;
import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

/**
 * Shipping address options step model
 *
 */
public class ShippingAddressOptionsWizardStep extends WizardStep {

    public static final String STEP_NAME = "SHIPPING_ADDRESS_OPTIONS_STEP";

    /**
     * Parcelable requires this CREATOR to rebuild the step. It delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ShippingAddressOptionsWizardStep> CREATOR = new Parcelable.Creator<ShippingAddressOptionsWizardStep>() {

        @Override
        public ShippingAddressOptionsWizardStep createFromParcel(Parcel source) {
            return new ShippingAddressOptionsWizardStep(source);
        }

        @Override
        public ShippingAddressOptionsWizardStep[] newArray(int size) {
            return new ShippingAddressOptionsWizardStep[size];
        }
    };

    private ShippingAddressOptions mShippingAddressOptions;

    /**
     * Creates a new mandatory {@link ShippingAddressOptionsWizardStep} with the default step name and view
     */
    public ShippingAddressOptionsWizardStep() {
        // The step is mandatory and is shown with ShippingAddressOptionsStepView under STEP_NAME.
        super(STEP_NAME, ShippingAddressOptionsStepView.class, true);
    }

    /**
     * Creates a new {@link ShippingAddressOptionsWizardStep}; default options are used when none are given
     */
    public ShippingAddressOptionsWizardStep(ShippingAddressOptions shippingAddressOptions) {
        this();
        // A null argument is replaced with fresh default options, so the getter is non-null after
        // this constructor. The other constructors can leave it null.
        if (shippingAddressOptions == null) {
            mShippingAddressOptions = new ShippingAddressOptions();
        } else {
            mShippingAddressOptions = shippingAddressOptions;
        }
    }

    /**
     * Creates a new {@link ShippingAddressOptionsWizardStep} with a specific step name and
     * {@link IBaseWizardStepView}
     *
     * @param name            The step name
     * @param theStepViewType The step view
     * @param theMandatory    The mandatory flag
     */
    public ShippingAddressOptionsWizardStep(String name, Class<? extends IBaseWizardStepView> theStepViewType, boolean theMandatory) {
        // The options stay null with this constructor.
        super(name, theStepViewType, theMandatory);
    }

    /**
     * Creates a new {@link ShippingAddressOptionsWizardStep} and initializes its fields with serialized values from the
     * {@link Parcel}.
     *
     * @param in The {@link Parcel} to serialize the object from
     */
    protected ShippingAddressOptionsWizardStep(Parcel in) {
        super(in);
        // This is read after the superclass state, matching the order in writeToParcel.
        mShippingAddressOptions = (ShippingAddressOptions) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(mShippingAddressOptions);
    }

    public ShippingAddressOptions getShippingAddressOptions() {
        return mShippingAddressOptions;
    }

    /**
     * This always returns true, so the wizard is told a reload is needed for this step. How it
     * reacts is up to the wizard.
     */
    @Override
    public boolean necessaryReloadOfWizard() {
        return true;
    }
}
