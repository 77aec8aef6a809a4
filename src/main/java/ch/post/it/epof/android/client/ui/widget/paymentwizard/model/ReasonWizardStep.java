/*
 * Holds the free-text payment reason entered in the payment wizard's reason step and carries it
 * through a Parcel as one string after the base WizardStep state. The value is stored as given, so
 * null or an empty string is kept as it is.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.ReasonStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;

public class ReasonWizardStep extends WizardStep {

    public static final String STEP_NAME = "Reason";
    private String mPaymentReason;

    public ReasonWizardStep() {
        super(STEP_NAME, ReasonStepView.class, true);
    }

    public String getPaymentReason() {
        return mPaymentReason;
    }

    public void setPaymentReason(final String reason) {
        this.mPaymentReason = reason;
    }

    /**
     * Same setup as the no-argument constructor, "Reason", ReasonStepView and true, with the
     * reason filled in.
     */
    public ReasonWizardStep(final String paymentReason) {
        this();
        this.mPaymentReason = paymentReason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPaymentReason);
    }

    /**
     * super(in) must come first because the base state precedes the reason in the parcel.
     */
    protected ReasonWizardStep(Parcel in) {
        super(in);
        mPaymentReason = in.readString();
    }

    public static final Parcelable.Creator<ReasonWizardStep> CREATOR = new Parcelable.Creator<ReasonWizardStep>() {
        public ReasonWizardStep createFromParcel(Parcel source) {
            return new ReasonWizardStep(source);
        }

        public ReasonWizardStep[] newArray(int size) {
            return new ReasonWizardStep[size];
        }
    };
}
