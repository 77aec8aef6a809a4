/*
 * Models a mandatory wizard step that holds a set of candidate shipping orders, the order picked
 * from them, and a document id and etag given at construction. The selected order starts null and
 * changes only through setSelectedShippingOrder. writeToParcel and the private Parcel constructor
 * move all four values after the superclass state. Because that constructor is private, the static
 * CREATOR is the only way outside code can rebuild the step from a Parcel.
 */
package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view.ShippingOrdersStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;

/**
 * Shipping orders step model
 *
 */
public class ShippingOrdersWizardStep extends WizardStep {

    public static final String STEP_NAME = "SHIPPING_ORDERS_STEP";

    public static final Parcelable.Creator<ShippingOrdersWizardStep> CREATOR = new Parcelable.Creator<ShippingOrdersWizardStep>() {

        @Override
        public ShippingOrdersWizardStep createFromParcel(Parcel source) {
            return new ShippingOrdersWizardStep(source);
        }

        @Override
        public ShippingOrdersWizardStep[] newArray(int size) {
            return new ShippingOrdersWizardStep[size];
        }
    };

    /**
     * Candidate orders from the constructor. The array reference is stored as passed, not copied,
     * and has no setter.
     */
    private SwissPostBoxShippingOrderDto[] mSwissPostBoxShippingOrderDtos;


    /**
     * Stays null until setSelectedShippingOrder is called. It is parcelled too, so a choice made
     * before the step is saved is kept on restore.
     */
    private SwissPostBoxShippingOrderDto mSelectedShippingOrder;
    private String mDocumentId;
    private String mDocumentEtag;

    public SwissPostBoxShippingOrderDto getSelectedShippingOrder() {
        return mSelectedShippingOrder;
    }

    /**
     * Creates a new mandatory {@link ShippingOrdersWizardStep} with the default step name and view
     */
    public ShippingOrdersWizardStep() {
        super(STEP_NAME, ShippingOrdersStepView.class, true);
    }

    /**
     * Creates a new {@link ShippingOrdersWizardStep}
     */
    public ShippingOrdersWizardStep(SwissPostBoxShippingOrderDto[] swissPostBoxShippingOrderDtos, String documentId, String documentEtag) {
        // Chaining keeps the step name, view class and mandatory flag the same as in the default
        // constructor.
        this();
        mSwissPostBoxShippingOrderDtos = swissPostBoxShippingOrderDtos;
        mDocumentId = documentId;
        mDocumentEtag = documentEtag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The values are written in the order orders, selected order, id, etag. The Parcel
        // constructor must read them in exactly this order, or each field gets the wrong value.
        dest.writeSerializable(mSwissPostBoxShippingOrderDtos);
        dest.writeSerializable(mSelectedShippingOrder);
        dest.writeString(mDocumentId);
        dest.writeString(mDocumentEtag);
    }

    /**
     * Creates a new {@link ShippingOrdersWizardStep} and initializes its fields with serialized values from the
     * {@link Parcel}.
     *
     * @param in The {@link Parcel} to serialize the object from
     */
    private ShippingOrdersWizardStep(Parcel in) {
        super(in);
        // The Serializable read back is cast to the array type, which matches the array written
        // first by writeToParcel.
        mSwissPostBoxShippingOrderDtos = (SwissPostBoxShippingOrderDto[]) in.readSerializable();
        mSelectedShippingOrder = (SwissPostBoxShippingOrderDto) in.readSerializable();
        mDocumentId = in.readString();
        mDocumentEtag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SwissPostBoxShippingOrderDto[] getSwissPostBoxShippingOrderDtos() {
        return mSwissPostBoxShippingOrderDtos;
    }

    public void setSelectedShippingOrder(SwissPostBoxShippingOrderDto selectedShippingOrder) {
        this.mSelectedShippingOrder = selectedShippingOrder;
    }

    public String getDocumentId() {
        return mDocumentId;
    }

    public String getDocumentEtag() {
        return mDocumentEtag;
    }

    @Override
    public boolean necessaryReloadOfWizard() {
        // Overrides the WizardStep hook to return true for this step in every case.
        return true;
    }
}
