/*
 * Extends the inherited payment record with invoice and transmission status, slip counters, a
 * status timestamp and the benefactor bank name, and derives behaviour from them. The status
 * checks decide which actions a payment allows. The two description methods turn a status and the
 * inherited execution date into a localized label. The migrate methods and addInFavorOfData move
 * the "in favor of" address between the plain beneficiary fields and the agent fields used by ES2
 * payments, and detectActualBeneficaryAccount reads whichever set matches the payment type.
 * Equality and hashing cover only the fields declared here plus the inherited displayHeader.
 */
package ch.post.it.epof.android.client.rest.dto;

import android.content.Context;

import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;
import ch.post.it.epof.android.client.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class UserPaymentWithAdditionalDataDto extends UserPaymentDto implements Serializable, Cloneable {

    /**
     * Status that isChangeAble checks and getInvoiceStatusDescription renders; null is allowed and
     * counts as changeable.
     */
    private InvoiceStatus invoiceStatus;
    /**
     * Shares the InvoiceStatus type but is read in this class only by
     * getTransmitPaymentStatusDescription and the equality methods.
     */
    private InvoiceStatus transmitPaymentStatus;
    private Integer creditSlipReference;
    private Integer slipPageNumber;
    private Integer slipCopyCounter;
    private Date invoiceStatusTimestamp;
    private String benefactorBankName;

    /**
     * Sets only the inherited invoice id; every field declared here starts null until the setters
     * fill it.
     */
    public UserPaymentWithAdditionalDataDto(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public InvoiceStatus getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(InvoiceStatus invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public InvoiceStatus getTransmitPaymentStatus() {
        return transmitPaymentStatus;
    }

    public void setTransmitPaymentStatus(InvoiceStatus transmitPaymentStatus) {
        this.transmitPaymentStatus = transmitPaymentStatus;
    }

    public Integer getCreditSlipReference() {
        return creditSlipReference;
    }

    public void setCreditSlipReference(Integer creditSlipReference) {
        this.creditSlipReference = creditSlipReference;
    }

    public Integer getSlipPageNumber() {
        return slipPageNumber;
    }

    public void setSlipPageNumber(Integer slipPageNumber) {
        this.slipPageNumber = slipPageNumber;
    }

    public Integer getSlipCopyCounter() {
        return slipCopyCounter;
    }

    public void setSlipCopyCounter(Integer slipCopyCounter) {
        this.slipCopyCounter = slipCopyCounter;
    }

    public Date getInvoiceStatusTimestamp() {
        return invoiceStatusTimestamp;
    }

    public void setInvoiceStatusTimestamp(Date invoiceStatusTimestamp) {
        this.invoiceStatusTimestamp = invoiceStatusTimestamp;
    }

    /**
     * Works by exclusion: any status other than the five listed, null included, yields true. For
     * example, Open gives true and PartiallyPaid gives false.
     */
    public boolean isChangeAble() {
        return invoiceStatus != InvoiceStatus.Deleted && invoiceStatus != InvoiceStatus.Sent
                && invoiceStatus != InvoiceStatus.Paid && invoiceStatus != InvoiceStatus.PartiallyPaid
                && invoiceStatus != InvoiceStatus.DoNotPay;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserPaymentWithAdditionalDataDto that = (UserPaymentWithAdditionalDataDto) o;
        // Compares only the fields declared in this class plus the inherited displayHeader, so two
        // objects with different invoice ids or other inherited data can still be equal. Enum
        // statuses are compared by identity.
        return displayHeader == that.displayHeader && Objects.equals(creditSlipReference, that.creditSlipReference) && Objects
                .equals(slipPageNumber, that.slipPageNumber) && Objects.equals(slipCopyCounter, that.slipCopyCounter)
                && invoiceStatus == that.invoiceStatus && Objects.equals(invoiceStatusTimestamp, that.invoiceStatusTimestamp)
                && transmitPaymentStatus == that.transmitPaymentStatus && Objects.equals(benefactorBankName, that
                .benefactorBankName);
    }

    @Override
    public int hashCode() {
        // Folds the same eight values that equals compares, so equal objects hash alike. Each step
        // multiplies by 31 and adds the next value's hash, null counting as 0 and displayHeader as
        // 1 or 0. Int overflow simply wraps.
        int result = 0;
        result = 31 * result + (creditSlipReference != null ? creditSlipReference.hashCode() : 0);
        result = 31 * result + (slipPageNumber != null ? slipPageNumber.hashCode() : 0);
        result = 31 * result + (slipCopyCounter != null ? slipCopyCounter.hashCode() : 0);
        result = 31 * result + (invoiceStatus != null ? invoiceStatus.hashCode() : 0);
        result = 31 * result + (invoiceStatusTimestamp != null ? invoiceStatusTimestamp.hashCode() : 0);
        result = 31 * result + (displayHeader ? 1 : 0);
        result = 31 * result + (transmitPaymentStatus != null ? transmitPaymentStatus.hashCode() : 0);
        result = 31 * result + (benefactorBankName != null ? benefactorBankName.hashCode() : 0);
        return result;
    }

    public String getInvoiceStatusDescription(final Context context) {
        // A null status yields the empty string rather than a label.
        String result = "";
        if (getInvoiceStatus() != null) {
            result = context.getResources().getString(getInvoiceStatus().getDescriptionResId());
            // Open invoices get the bare label; any other status gets the formatted execution date
            // appended in parentheses when one is set, giving label + " (" + date + ")".
            if (getExecutionDate() != null && !InvoiceStatus.Open.equals(getInvoiceStatus())) {
                result += " (" + DateFormatter.getNumericFormattedDate(getExecutionDate()) + ")";
            }
        }

        return result;
    }

    public String getTransmitPaymentStatusDescription(final Context context) {
        String result = "";
        if (getTransmitPaymentStatus() != null) {
            result = context.getResources().getString(getTransmitPaymentStatus().getDescriptionResId());
            // Unlike the invoice status description, the date is appended for every transmit
            // status, Open included.
            if (getExecutionDate() != null) {
                result += " (" + DateFormatter.getNumericFormattedDate(getExecutionDate()) + ")";
            }
        }

        return result;
    }

    /**
     * Plain accessors for the inherited field; migrateFromOthersToES2 routes the beneficiary's
     * additional info through this setter.
     */
    @Override
	public void setBeneficiaryAgentAddressAdditionalInfo(final String beneficiaryAgentAddressAdditionalInfo) {
		this.beneficiaryAgentAddressAdditionalInfo = beneficiaryAgentAddressAdditionalInfo;
	}

    @Override
    public String getBeneficiaryAgentAddressAdditionalInfo() {
        return beneficiaryAgentAddressAdditionalInfo;
    }

    /**
     * For ES2 the account lives in the agent fields. Every other type prefers a non-empty other
     * account and falls back to the IBAN, which may itself be null. For example, an empty other
     * account with an IBAN set returns the IBAN.
     */
    public String detectActualBeneficaryAccount() {
        String account = null;

        // A null payment type makes this enum switch throw NullPointerException.
        switch (getPaymentType()) {
            case ES2:
                account = getBeneficiaryAgentOtherAccount();
                break;
            // all other payments use same fields (IBAN/other)
            default:
                if (beneficiaryOtherAccount != null && !beneficiaryOtherAccount.isEmpty()) {
                    account = beneficiaryOtherAccount;
                } else {
                    account = beneficiaryIBAN;
                }
                break;
        }

        return account;
    }

    /**
     * this function migrates the "in favor of" from the ES2 fields to the fields for other payment types.
     */
    public void migrateFromES2ToOthers() {
        // Every value is captured before the clears below, because those clears overwrite these
        // same agent fields.
        String nameFavorOf = getBeneficiaryAgentName();
        String streetFavorOf = getBeneficiaryAgentStreetName();
        String streetNumberFavorOf = getBeneficiaryAgentBuildingNumber();
        String townFavorOf = getBeneficiaryAgentTownName();
        String postalCodeFavorOf = getBeneficiaryAgentPostCode();
        String accountFavorOf = getBeneficiaryAgentOtherAccount();

        // Clear old fields
        setBeneficiaryAgentName("");
        setBeneficiaryAgentStreetName("");
        setBeneficiaryAgentBuildingNumber("");
        setBeneficiaryAgentTownName("");
        setBeneficiaryAgentPostCode("");
        // Empty string, not null: equalAccountNumber treats it as a present value and compares it.
        setBeneficiaryAgentOtherAccount("");

        // set new fields
        setBeneficiaryName(nameFavorOf);
        setBeneficiaryStreetName(streetFavorOf);
        setBeneficiaryBuildingNumber(streetNumberFavorOf);
        setBeneficiaryTownName(townFavorOf);
        setBeneficiaryPostCode(postalCodeFavorOf);

        if (!StringUtils.isBlank(accountFavorOf)) {
            setBeneficiaryIBAN(accountFavorOf);
        } else {
            setBeneficiaryOtherAccount(accountFavorOf);
        }
    }

    /**
     * this function migrates the "in favor of" from the other (non ES) fields to the fields for ES2.
     */
    public void migrateFromOthersToES2() {
        String nameFavorOf = getBeneficiaryName();
        String streetFavorOf = getBeneficiaryStreetName();
        String streetNumberFavorOf = getBeneficiaryBuildingNumber();
        String townFavorOf = getBeneficiaryTownName();
        String countryCode = getBeneficiaryCountryCode();
        String postalCodeFavorOf = getBeneficiaryPostCode();
        // The IBAN wins unless blank; otherwise the other account is taken. For example, a null
        // IBAN with other account "123" gives "123" as the agent account.
        String accountFavorOf = StringUtils.isBlank(getBeneficiaryIBAN()) ? getBeneficiaryOtherAccount() : getBeneficiaryIBAN();
        String additionalInfo = getBeneficiaryAddressAdditionalInfo();

        // Clear old fields
        setBeneficiaryName("");
        setBeneficiaryStreetName("");
        setBeneficiaryBuildingNumber("");
        setBeneficiaryTownName("");
        setBeneficiaryPostCode("");
        setBeneficiaryIBAN("");
        setBeneficiaryOtherAccount("");
        setBeneficiaryAddressAdditionalInfo("");

        // set new fields
        setBeneficiaryAgentName(nameFavorOf);
        setBeneficiaryAgentStreetName(streetFavorOf);
        setBeneficiaryAgentBuildingNumber(streetNumberFavorOf);
        setBeneficiaryAgentTownName(townFavorOf);
        setBeneficiaryAgentPostCode(postalCodeFavorOf);
        setBeneficiaryAgentOtherAccount(accountFavorOf);
        // The country code is never cleared above, so writing back the value read earlier leaves
        // it unchanged.
        setBeneficiaryCountryCode(countryCode);
        setBeneficiaryAgentAddressAdditionalInfo(additionalInfo);
    }

    /**
     * If the given payment has no account of any kind, the result is true whatever this one holds.
     * Otherwise the first kind present on both sides decides alone: IBAN, then other account, then
     * agent account. The result is false if no kind pairs up. For example, this IBAN null, the
     * other's IBAN "X" and both other accounts "A" gives true, since the IBAN step is skipped.
     */
    @Override
    public boolean equalAccountNumber(final UserPaymentDto userPayment) {

        boolean result = false;

        // Check null-references
        if (userPayment.getBeneficiaryIBAN() == null && userPayment.getBeneficiaryOtherAccount() == null && userPayment
                .getBeneficiaryAgentOtherAccount() == null) {
            result = true;
        } else {
            // Check IBAN
            if (getBeneficiaryIBAN() != null && userPayment.getBeneficiaryIBAN() != null) {
                result = getBeneficiaryIBAN().equals(userPayment.getBeneficiaryIBAN());
            } else { // Check other account (or ES2 account)
                if (getBeneficiaryOtherAccount() != null && userPayment.getBeneficiaryOtherAccount() != null) {
                    result = getBeneficiaryOtherAccount().equals(userPayment.getBeneficiaryOtherAccount());
                } else {
                    if (getBeneficiaryAgentOtherAccount() != null && userPayment.getBeneficiaryAgentOtherAccount() != null) {
                        result = getBeneficiaryAgentOtherAccount().equals(userPayment.getBeneficiaryAgentOtherAccount());
                    }
                }
            }
        }

        return result;
    }

    public String getBenefactorBankName() {
        return benefactorBankName;
    }

    public void setBenefactorBankName(String benefactorBankName) {
        this.benefactorBankName = benefactorBankName;
    }

    public void addInFavorOfData(final DetectInvoiceDto detectInvoiceDto) {
        // BESR, ESR, ES1 and NotSet copy the bank master data into the plain beneficiary fields,
        // and ES2 copies it into the agent fields. Any other type changes nothing. No account or
        // country code is set here, and a null type makes the switch throw NullPointerException.
        switch (detectInvoiceDto.getPaymentType()) {
            case BESR:
                setBeneficiaryName(detectInvoiceDto.getBankMasterDataName());
                setBeneficiaryStreetName(detectInvoiceDto.getBankMasterDataStreet());
                setBeneficiaryBuildingNumber(detectInvoiceDto.getBankMasterDataStreetNumber());
                setBeneficiaryTownName(detectInvoiceDto.getBankMasterDataTown());
                setBeneficiaryPostCode(detectInvoiceDto.getBankMasterDataPostalCode());
                break;
            case ESR:
                setBeneficiaryName(detectInvoiceDto.getBankMasterDataName());
                setBeneficiaryStreetName(detectInvoiceDto.getBankMasterDataStreet());
                setBeneficiaryBuildingNumber(detectInvoiceDto.getBankMasterDataStreetNumber());
                setBeneficiaryTownName(detectInvoiceDto.getBankMasterDataTown());
                setBeneficiaryPostCode(detectInvoiceDto.getBankMasterDataPostalCode());
                break;
            case ES1:
            case NotSet:
                setBeneficiaryName(detectInvoiceDto.getBankMasterDataName());
                setBeneficiaryStreetName(detectInvoiceDto.getBankMasterDataStreet());
                setBeneficiaryBuildingNumber(detectInvoiceDto.getBankMasterDataStreetNumber());
                setBeneficiaryTownName(detectInvoiceDto.getBankMasterDataTown());
                setBeneficiaryPostCode(detectInvoiceDto.getBankMasterDataPostalCode());
                break;
            case ES2:
                setBeneficiaryAgentName(detectInvoiceDto.getBankMasterDataName());
                setBeneficiaryAgentStreetName(detectInvoiceDto.getBankMasterDataStreet());
                setBeneficiaryAgentBuildingNumber(detectInvoiceDto.getBankMasterDataStreetNumber());
                setBeneficiaryAgentTownName(detectInvoiceDto.getBankMasterDataTown());
                setBeneficiaryAgentPostCode(detectInvoiceDto.getBankMasterDataPostalCode());
                break;
            default:
                break;
        }
    }

    /**
     * Uses the inherited payment status, not invoiceStatus; only Sent, Paid and DoNotPay allow
     * copying.
     */
    public boolean isCopyable() {
        return getPaymentStatus() == InvoiceStatus.Sent || getPaymentStatus() == InvoiceStatus.Paid || getPaymentStatus() == InvoiceStatus
                .DoNotPay;
    }

    /**
     * Revoking and updating share one rule: only a payment whose inherited payment status is Sent
     * qualifies.
     */
    public boolean isRevokeable() {
        return getPaymentStatus() == InvoiceStatus.Sent;
    }

    public boolean isUpdatable() {
        return getPaymentStatus() == InvoiceStatus.Sent;
    }
}
