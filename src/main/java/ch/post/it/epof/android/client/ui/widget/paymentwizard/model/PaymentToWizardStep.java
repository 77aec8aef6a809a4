/*
 * Holds the payee name and address collected in the payment wizard's payment-to step, including a
 * country name, a country code and a QR-invoice flag. The setters store values as given with no
 * checks, so any string may be null. writeToParcel saves a step as the base state, then the eight
 * strings in declaration order, then the QR flag as an int. The Parcel constructor, reached
 * through CREATOR, reads them back in that order.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.PaymentToStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;

public class PaymentToWizardStep extends WizardStep {

    public static final String STEP_NAME = "PaymentTo";
    private String mAccountName;
    private String mAccountStreet;
    private String mAccountHouseNr;
    private String mAccountZip;
    private String mAccountTown;
    private String mAccountAdditionalAddress;
    private String mAccountCountry;
    /**
     * Stored separately from mAccountCountry; setting one does not update the other.
     */
    private String mAccountCountryCode;
    private boolean mIsQrInvoice;

    public PaymentToWizardStep() {
        super(STEP_NAME, PaymentToStepView.class, true);
    }

    /**
     * Passes additionalAddressVisible as the third WizardStep argument, the slot the no-argument
     * constructor fills with true; it does not touch mAccountAdditionalAddress.
     */
    public PaymentToWizardStep(boolean additionalAddressVisible) {
        super(STEP_NAME, PaymentToStepView.class, additionalAddressVisible);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mAccountName);
        dest.writeString(this.mAccountStreet);
        dest.writeString(this.mAccountHouseNr);
        dest.writeString(this.mAccountZip);
        dest.writeString(this.mAccountTown);
        dest.writeString(this.mAccountAdditionalAddress);
        dest.writeString(this.mAccountCountry);
        dest.writeString(this.mAccountCountryCode);
        // Written as 1 or 0; the reader treats only 1 as true.
        dest.writeInt(mIsQrInvoice ? 1 : 0);
    }

    public static final Parcelable.Creator<PaymentToWizardStep> CREATOR = new Parcelable.Creator<PaymentToWizardStep>() {
        @Override
        public PaymentToWizardStep createFromParcel(Parcel source) {
            return new PaymentToWizardStep(source);
        }

        @Override
        public PaymentToWizardStep[] newArray(int size) {
            return new PaymentToWizardStep[size];
        }
    };

    /**
     * super(in) must come first because the base state sits at the front of the parcel; reading a
     * field before it would take base data as the account name.
     */
    protected PaymentToWizardStep(Parcel in) {
        super(in);
        this.mAccountName = in.readString();
        this.mAccountStreet = in.readString();
        this.mAccountHouseNr = in.readString();
        this.mAccountZip = in.readString();
        this.mAccountTown = in.readString();
        this.mAccountAdditionalAddress = in.readString();
        this.mAccountCountry = in.readString();
        this.mAccountCountryCode = in.readString();
        mIsQrInvoice = in.readInt() == 1;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public void setAccountName(final String accountName) {
        this.mAccountName = accountName;
    }

    public String getAccountStreet() {
        return mAccountStreet;
    }

    public void setAccountStreet(final String accountStreet) {
        this.mAccountStreet = accountStreet;
    }

    public String getAccountHouseNr() {
        return mAccountHouseNr;
    }

    public void setAccountHouseNr(final String accountHouseNr) {
        this.mAccountHouseNr = accountHouseNr;
    }

    public String getAccountZip() {
        return mAccountZip;
    }

    public void setAccountZip(final String accountZip) {
        this.mAccountZip = accountZip;
    }

    public String getAccountTown() {
        return mAccountTown;
    }

    public void setAccountTown(final String accountTown) {
        this.mAccountTown = accountTown;
    }

    public String getAccountAdditionalAddress() {
        return mAccountAdditionalAddress;
    }

    public void setAccountAdditionalAddress(final String accountAdditionalAddress) {
        this.mAccountAdditionalAddress = accountAdditionalAddress;
    }

    public String getAccountCountry() {
        return mAccountCountry;
    }

    public void setAccountCountry(final String accountCountry) {
        this.mAccountCountry = accountCountry;
    }

    public String getAccountCountryCode() {
        return mAccountCountryCode;
    }

    public void setAccountCountryCode(final String accountCountryCode) {
        this.mAccountCountryCode = accountCountryCode;
    }

    /**
     * Only stored here; nothing in this class derives it from a payment type or from the address
     * fields.
     */
    public boolean isQrInvoice() {
        return mIsQrInvoice;
    }

    public void setIsQrInvoice(boolean qrInvoice) {
        mIsQrInvoice = qrInvoice;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
