/*
 * Holds the reference number entered in the payment wizard's "Reference" step and carries it
 * through a Parcel as one string after the base WizardStep state. The class does no checking or
 * formatting, so the value comes back exactly as set, null included.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.ReferenceStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;

public class ReferenceNumberWizardStep extends WizardStep {

    public static final String STEP_NAME = "Reference";
    /**
     * Separate from the reference number held by QrAdditionalInformationsWizardStep; setting one
     * does not change the other.
     */
    private String mReferenceNumber;

    public ReferenceNumberWizardStep() {
        super(STEP_NAME, ReferenceStepView.class, true);
    }

    public String getReferenceNumber() {
        return mReferenceNumber;
    }

    public void setReferenceNumber(final String reference) {
        this.mReferenceNumber = reference;
    }

    /**
     * Same setup as the no-argument constructor, "Reference", ReferenceStepView and true, with the
     * reference filled in.
     */
    public ReferenceNumberWizardStep(final String reference) {
        this();
        this.mReferenceNumber = reference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mReferenceNumber);
    }

    /**
     * super(in) must come first because writeToParcel writes the base state ahead of the
     * reference.
     */
    protected ReferenceNumberWizardStep(Parcel in) {
        super(in);
        this.mReferenceNumber = in.readString();
    }

    public static final Parcelable.Creator<ReferenceNumberWizardStep> CREATOR = new Parcelable.Creator<ReferenceNumberWizardStep>() {
        public ReferenceNumberWizardStep createFromParcel(Parcel source) {
            return new ReferenceNumberWizardStep(source);
        }

        public ReferenceNumberWizardStep[] newArray(int size) {
            return new ReferenceNumberWizardStep[size];
        }
    };
}
