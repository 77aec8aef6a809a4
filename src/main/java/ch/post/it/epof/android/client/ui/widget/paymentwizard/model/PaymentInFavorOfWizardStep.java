/*
 * Holds the beneficiary data collected in the payment wizard's in-favor-of step: an account
 * number, an IBAN, a flag saying whether an IBAN applies, and the name and address lines. The
 * fields are plain get/set pairs with no validation, so any of them may be null. writeToParcel and
 * the Parcel constructor must agree on order: base state, then the IBAN flag as one byte, then
 * account number, IBAN, name, street, house number, zip, town and additional address.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.PaymentInFavorOfStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;

public class PaymentInFavorOfWizardStep extends WizardStep {

    public static final String STEP_NAME = "PaymentInFavorOf";
    private String mAccountIban;
    private String mAccountNumber;
    private String mAccountName;
    private String mAccountStreet;
    private String mAccountHouseNr;
    private String mAccountZip;
    private String mAccountTown;
    private String mAccountAdditionalAddress;
    /**
     * Kept apart from mAccountIban; setting the IBAN does not change this flag, so callers set
     * both themselves.
     */
    private boolean mHasAccountIban;

    public PaymentInFavorOfWizardStep() {
        super(STEP_NAME, PaymentInFavorOfStepView.class, true);
    }

    /**
     * Passes additionalAddressVisible as the third WizardStep argument, the slot the no-argument
     * constructor fills with true; it does not touch mAccountAdditionalAddress.
     */
    public PaymentInFavorOfWizardStep(boolean additionalAddressVisible) {
        super(STEP_NAME, PaymentInFavorOfStepView.class, additionalAddressVisible);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // One byte, 1 for true and 0 for false; the reader treats any non-zero byte as true.
        dest.writeByte(this.mHasAccountIban ? (byte) 1 : (byte) 0);
        // The account number is written before the IBAN and read in that same order; swapping only
        // one side would put each value into the other field.
        dest.writeString(this.mAccountNumber);
        dest.writeString(this.mAccountIban);
        dest.writeString(this.mAccountName);
        dest.writeString(this.mAccountStreet);
        dest.writeString(this.mAccountHouseNr);
        dest.writeString(this.mAccountZip);
        dest.writeString(this.mAccountTown);
        dest.writeString(this.mAccountAdditionalAddress);
    }

    public static final Parcelable.Creator<PaymentInFavorOfWizardStep> CREATOR = new Parcelable.Creator<PaymentInFavorOfWizardStep>() {
        @Override
        public PaymentInFavorOfWizardStep createFromParcel(Parcel source) {
            return new PaymentInFavorOfWizardStep(source);
        }

        @Override
        public PaymentInFavorOfWizardStep[] newArray(int size) {
            return new PaymentInFavorOfWizardStep[size];
        }
    };

    /**
     * CREATOR.createFromParcel calls this constructor to rebuild a parcelled step; adding a field
     * means adding it at the same position here and in writeToParcel.
     */
    protected PaymentInFavorOfWizardStep(Parcel in) {
        super(in);
        this.mHasAccountIban = in.readByte() != 0;
        this.mAccountNumber = in.readString();
        this.mAccountIban = in.readString();
        this.mAccountName = in.readString();
        this.mAccountStreet = in.readString();
        this.mAccountHouseNr = in.readString();
        this.mAccountZip = in.readString();
        this.mAccountTown = in.readString();
        this.mAccountAdditionalAddress = in.readString();
    }

    public String getAccountIban() {
        return mAccountIban;
    }

    public void setAccountIban(final String accountIban) {
        this.mAccountIban = accountIban;
    }

    public String getAccountNumber() {
        return mAccountNumber;
    }

    public void setAccountNumber(final String accountNumber) {
        this.mAccountNumber = accountNumber;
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

    public void setHasAccountIban(boolean hasAccountIban) {
        mHasAccountIban = hasAccountIban;
    }

    public boolean getHasAccountIban() {
        return mHasAccountIban;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
