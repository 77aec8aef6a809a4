/*
 * Holds the account number or IBAN entered in the payment wizard's account step, along with the
 * payment type and the account value the step started with. Comparing the current value against
 * that starting value tells the wizard whether it needs a reload. The payment type decides whether
 * the step counts as a QR invoice. The step round-trips through a Parcel as the base state
 * followed by its three fields.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.domain.model.PaymentType;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.AccountStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;

public class AccountWizardStep extends WizardStep {

    public static final String STEP_NAME = "Account";
    private String mAccountNumberOrIban;
    /**
     * Set only by the two-argument constructor and the Parcel constructor; setAccountNumberOrIban
     * leaves it alone, so it keeps the starting value for the reload check.
     */
    private String mInitialAccountNumberOrIban;
    private PaymentType mPaymentType;

    public AccountWizardStep() {
        super(STEP_NAME, AccountStepView.class, true);
    }

    public String getAccountNumberOrIban() {
        return mAccountNumberOrIban;
    }

    /**
     * True for exactly three PaymentType constants, QRR, QRScor and QRNon; a null type or any
     * other constant gives false.
     */
    public boolean isQrInvoice() {
        return mPaymentType == PaymentType.QRR || mPaymentType == PaymentType.QRScor || mPaymentType == PaymentType.QRNon;
    }

    public void setAccountNumberOrIban(final String accountNumberOrIban) {
        this.mAccountNumberOrIban = accountNumberOrIban;
    }

    public AccountWizardStep(final String accountNumberOrIban, final PaymentType paymentType) {
        this();
        this.mInitialAccountNumberOrIban = accountNumberOrIban;
        this.mAccountNumberOrIban = accountNumberOrIban;
        this.mPaymentType = paymentType;
    }

    @Override
    public boolean necessaryReloadOfWizard() {
        // Compares by value: starting with "A" and then setting "B" gives true, while setting "A"
        // again gives false.
        return !mAccountNumberOrIban.equals(mInitialAccountNumberOrIban);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base state goes first, then the account, the type and the initial account. The Parcel
     * constructor reads them back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mAccountNumberOrIban);
        // The enum goes as a Serializable, so a null type is read back as null.
        dest.writeSerializable(mPaymentType);
        dest.writeString(mInitialAccountNumberOrIban);
    }

    /**
     * CREATOR.createFromParcel calls this constructor; super(in) reads the base state before the
     * three fields.
     */
    protected AccountWizardStep(Parcel in) {
        super(in);
        mAccountNumberOrIban = in.readString();
        mPaymentType = (PaymentType) in.readSerializable();
        mInitialAccountNumberOrIban = in.readString();
    }

    public static final Parcelable.Creator<AccountWizardStep> CREATOR = new Parcelable.Creator<AccountWizardStep>() {
        public AccountWizardStep createFromParcel(Parcel source) {
            return new AccountWizardStep(source);
        }

        public AccountWizardStep[] newArray(int size) {
            return new AccountWizardStep[size];
        }
    };
}
