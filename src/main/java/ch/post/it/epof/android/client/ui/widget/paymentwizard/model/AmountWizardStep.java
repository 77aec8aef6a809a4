/*
 * Holds the amount, currency and QR-invoice flag of the payment wizard's amount step, and writes
 * them to and reads them from a Parcel after the base WizardStep state. The amount is a nullable
 * Double, so an unset amount survives the round trip as null rather than turning into zero. The QR
 * flag is only stored here; this class never derives it.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.AmountStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.model.WizardStep;

public class AmountWizardStep extends WizardStep {

    public static final String STEP_NAME = "Amount";
    /**
     * Boxed so that null can mean no amount entered; getAmount may return null, so callers that
     * unbox it must check first.
     */
    private Double mAmount;
    private String mCurrency;
    private boolean mIsQrInvoice;

    public AmountWizardStep() {
        super(STEP_NAME, AmountStepView.class, true);
    }

    /**
     * The QR flag is taken as given; nothing in this class computes it from a payment type.
     */
    public AmountWizardStep(final Double amount, final String currency, final boolean isQrInvoice) {
        this();
        this.mAmount = amount;
        this.mCurrency = currency;
        this.mIsQrInvoice = isQrInvoice;
    }

    /**
     * Reads fields in the order writeToParcel writes them, after the base state. The amount comes
     * back null if it was null when written.
     */
    protected AmountWizardStep(final Parcel in) {
        super(in);
        // Example: an amount of 12.5 was written as flag 1 then 12.5, so 12.5 is read back. A null
        // amount was written as flag 0 with no double, so the next read is already the currency.
        mAmount = in.readInt() == 1 ? in.readDouble() : null;
        mCurrency = in.readString();
        mIsQrInvoice = in.readInt() == 1;
    }

    public Double getAmount() {
        return mAmount;
    }

    public void setAmount(final Double amount) {
        this.mAmount = amount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(final String currency) {
        this.mCurrency = currency;
    }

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

    /**
     * The amount is written as a presence flag, followed by a primitive double when set. The QR
     * flag travels as 1 or 0.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mAmount != null ? 1 : 0);
        if (mAmount != null) {
            dest.writeDouble(mAmount);
        }
        dest.writeString(mCurrency);
        // Read back with == 1, so only 1 restores true.
        dest.writeInt(mIsQrInvoice ? 1 : 0);
    }

    public static final Parcelable.Creator<AmountWizardStep> CREATOR = new Parcelable.Creator<AmountWizardStep>() {
        @Override
        public AmountWizardStep createFromParcel(Parcel source) {
            return new AmountWizardStep(source);
        }

        @Override
        public AmountWizardStep[] newArray(int size) {
            return new AmountWizardStep[size];
        }
    };
}
