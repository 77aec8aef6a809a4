/*
 * Holds the QR-specific data of the payment wizard: payment type, reference number, unstructured
 * communication, billing information, and whether the user confirmed going on without a reference
 * number. The constructor with arguments fills the first four fields, while the confirmation flag
 * starts false and only its setter changes it. Billing information has no setter, so it is fixed
 * once the step is constructed or unparcelled. For parcelling, the type is written as its integer
 * key and restored by PaymentType.fromKey, followed by the reference, communication, billing
 * strings and the flag as 1 or 0.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.domain.model.PaymentType;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.QrAdditionalInformationsStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;

public class QrAdditionalInformationsWizardStep extends WizardStep {

    public static final String STEP_NAME = "QrAdditionalInformations";
    private PaymentType mPaymentType;
    private String mReferenceNumber;
    private String mBillingInformation;
    private String mUnstructuredCommunication;
    private boolean mNoReferenceNumberConfirmed;

    public QrAdditionalInformationsWizardStep() {
        super(STEP_NAME, QrAdditionalInformationsStepView.class, true);
    }

    /**
     * Arguments run type, reference, communication, billing; the last three are all strings, so
     * swapped arguments still compile.
     */
    public QrAdditionalInformationsWizardStep(final PaymentType paymentType, final String referenceNumber, final String unstructuredCommunication,
                                              final String billingInformation) {
        this();
        this.mPaymentType = paymentType;
        this.mReferenceNumber = referenceNumber;
        this.mUnstructuredCommunication = unstructuredCommunication;
        this.mBillingInformation = billingInformation;
    }

    public PaymentType getPaymentType() {
        return mPaymentType;
    }

    public void setPaymentType(final PaymentType paymentType) {
        this.mPaymentType = paymentType;
    }

    public String getReferenceNumber() {
        return mReferenceNumber;
    }

    /**
     * Stores the value unchanged; no format check is made here.
     */
    public void setReferenceNumber(final String finalReferenceNumber) {
        this.mReferenceNumber = finalReferenceNumber;
    }

    public String getUnstructuredCommunication() {
        return mUnstructuredCommunication;
    }

    public void setUnstructuredCommunication(final String mUnstructuredCommunication) {
        this.mUnstructuredCommunication = mUnstructuredCommunication;
    }

    public String getBillingInformation() {
        return mBillingInformation;
    }

    public boolean isNoReferenceNumberConfirmed() {
        return mNoReferenceNumberConfirmed;
    }

    public void setNoReferenceNumberConfirmed(final boolean mNoReferenceNumberConfirmed) {
        this.mNoReferenceNumberConfirmed = mNoReferenceNumberConfirmed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // The type travels as its getKey() integer rather than as a Serializable, so the key
        // written here and the lookup in PaymentType.fromKey must stay matched.
        dest.writeInt(mPaymentType.getKey());
        dest.writeString(mReferenceNumber);
        dest.writeString(mUnstructuredCommunication);
        dest.writeString(mBillingInformation);
        // Written as 1 or 0; the reader treats only 1 as true.
        dest.writeInt(this.mNoReferenceNumberConfirmed ? 1 : 0);
    }

    /**
     * super(in) must come first because the base state precedes the type key in the parcel.
     */
    protected QrAdditionalInformationsWizardStep(final Parcel in) {
        super(in);
        mPaymentType = PaymentType.fromKey(in.readInt());
        mReferenceNumber = in.readString();
        mUnstructuredCommunication = in.readString();
        mBillingInformation = in.readString();
        this.mNoReferenceNumberConfirmed = in.readInt() == 1;
    }

    public static final Parcelable.Creator<QrAdditionalInformationsWizardStep> CREATOR = new Parcelable.Creator<QrAdditionalInformationsWizardStep>() {
        public QrAdditionalInformationsWizardStep createFromParcel(final Parcel source) {
            return new QrAdditionalInformationsWizardStep(source);
        }

        public QrAdditionalInformationsWizardStep[] newArray(final int size) {
            return new QrAdditionalInformationsWizardStep[size];
        }
    };
}
