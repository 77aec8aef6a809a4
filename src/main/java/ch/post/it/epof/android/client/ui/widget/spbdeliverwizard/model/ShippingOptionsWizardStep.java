package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view.ShippingOptionsStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;
import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

/**
 * Shipping options step model
 *
 */
public class ShippingOptionsWizardStep extends WizardStep {

    public static final String STEP_NAME = "SHIPPING_OPTIONS_STEP";

    /**
     * Parcelable requires this CREATOR to rebuild the step. It delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ShippingOptionsWizardStep> CREATOR = new Parcelable.Creator<ShippingOptionsWizardStep>() {

        @Override
        public ShippingOptionsWizardStep createFromParcel(Parcel source) {
            return new ShippingOptionsWizardStep(source);
        }

        @Override
        public ShippingOptionsWizardStep[] newArray(int size) {
            return new ShippingOptionsWizardStep[size];
        }
    };

    private SwissPostBoxShippingOrderDto mSwissPostBoxShippingOrderDto;

    /**
     * Creates a new mandatory {@link ShippingOptionsWizardStep} with the default step name and view
     */
    public ShippingOptionsWizardStep() {
        // The step is mandatory and is shown with ShippingOptionsStepView under STEP_NAME.
        super(STEP_NAME, ShippingOptionsStepView.class, true);
    }

    /**
     * Creates a new {@link ShippingOptionsWizardStep}
     */
    public ShippingOptionsWizardStep(SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto) {
        this();
        // this() sets name, view and mandatory flag. The order DTO is stored as given, null
        // included.
        mSwissPostBoxShippingOrderDto = swissPostBoxShippingOrderDto;
    }

    /**
     * Creates a new {@link ShippingOptionsWizardStep} with a specific step name and
     * {@link IBaseWizardStepView}
     *
     * @param name            The step name
     * @param theStepViewType The step view
     * @param theMandatory    The mandatory flag
     */
    public ShippingOptionsWizardStep(String name, Class<? extends IBaseWizardStepView> theStepViewType, boolean theMandatory) {
        // The order DTO stays null until the setter is called.
        super(name, theStepViewType, theMandatory);
    }

    /**
     * Creates a new {@link ShippingOptionsWizardStep} and initializes its fields with serialized values from the
     * {@link Parcel}.
     *
     * @param in The {@link Parcel} to serialize the object from
     */
    protected ShippingOptionsWizardStep(Parcel in) {
        super(in);
        // This is read after the superclass state, matching writeToParcel. A different order
        // breaks the cast.
        mSwissPostBoxShippingOrderDto = (SwissPostBoxShippingOrderDto) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(mSwissPostBoxShippingOrderDto);
    }

    public SwissPostBoxShippingOrderDto getSwissPostBoxShippingOrderDto() {
        return mSwissPostBoxShippingOrderDto;
    }

    /**
     * The same instance is stored without copying, so later changes made through it by the caller
     * are shared.
     */
    public void setSwissPostBoxShippingOrderDto(SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto) {
        mSwissPostBoxShippingOrderDto = swissPostBoxShippingOrderDto;
    }

}
