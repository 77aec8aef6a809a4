/*
 * Carries one invoice payment as a flat data object on top of BasePayableDto: amount and currency,
 * three address blocks for the beneficiary, its agent and an additional party, account and bank
 * identifiers, remittance text, slip counters, and a status with owner and timestamp. Almost every
 * member is a getter and setter over one field. The one method with logic,
 * getInvoiceStatusDescription, turns the status and its timestamp into display text, using an
 * Android Context for the string resource and DateFormatter for the date. Cloning is passed up to
 * the superclass.
 */
package ch.post.it.epof.android.client.rest.dto;

import android.content.Context;

import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.domain.model.InvoiceStatusOwner;
import ch.post.it.epof.android.client.domain.model.PaymentType;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;

import java.io.Serializable;
import java.util.Date;

/**
 * Java serialization needs every field type to be serializable as well; String, Date and the boxed
 * numbers are, and the domain enum types are because every Java enum is.
 */
public class InvoiceDto extends BasePayableDto implements Serializable, Comparable, Cloneable {
    private String currency;
    /**
     * Both amounts are boxed Double, so an absent value stays null; unboxing either into a double
     * without a null check throws NullPointerException.
     */
    private Double amount;
    private Double originalAmount;
    private String beneficiaryName;
    private String beneficiaryAddressAdditionalInfo;
    private String beneficiaryStreetName;
    private String beneficiaryBuildingNumber;
    private String beneficiaryPostCode;
    private String beneficiaryTownName;
    private String beneficiaryIBAN;
    private String beneficiaryOtherAccount;
    private String beneficiaryBIC; // SWIFT
    private String beneficiaryClearingNr;
    /**
     * The three slip counters are boxed Integer for the same reason: an absent value stays null
     * rather than becoming 0.
     */
    private Integer creditSlipReference;
    private Integer slipPageNumber;
    private Integer slipCopyCounter;

    /**
     * The agent block repeats the beneficiary's name and address fields and its other-account, BIC
     * and clearing number, but has no IBAN field.
     */
    private String beneficiaryAgentName;
    private String beneficiaryAgentAddressAdditionalInfo;
    private String beneficiaryAgentStreetName;
    private String beneficiaryAgentBuildingNumber;
    private String beneficiaryAgentPostCode;
    private String beneficiaryAgentTownName;
    private String beneficiaryAgentOtherAccount;
    private String beneficiaryAgentBIC; // SWIFT
    private String beneficiaryAgentClearingNr;

    /**
     * The free-text remittance and the reference number are independent strings; nothing here
     * prevents both from being set or both from being empty.
     */
    private String remittanceUnstructured; // "Mitteilung"
    private String remittanceReferenceNr;

    /**
     * The additional-party block holds only name and address fields, with no account or bank
     * identifiers.
     */
    private String beneficiaryAdditionalName;
    private String beneficiaryAdditionalAddressAdditionalInfo;
    private String beneficiaryAdditionalStreetName;
    private String beneficiaryAdditionalBuildingNumber;
    private String beneficiaryAdditionalPostCode;
    private String beneficiaryAdditionalTownName;

    /**
     * Held as a Date rather than a counter; the class only stores and returns it.
     */
    private Date version;
    
    private String paymentTitle;

    /**
     * These three are read together by getInvoiceStatusDescription: the status decides whether any
     * text is produced, the timestamp adds a suffix, and the owner is not used there.
     */
    private InvoiceStatus invoiceStatus;
    private InvoiceStatusOwner invoiceStatusOwner;
    private Date invoiceStatusTimestamp;
    /**
     * Primitive boolean, so an invoice counts as not read-only until the field is set.
     */
    private boolean isReadOnly;

    /**
     * paymentType is a nullable enum, while paymentPriority is a primitive that defaults to false.
     */
    private PaymentType paymentType;
    private boolean paymentPriority;


    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public InvoiceStatus getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(InvoiceStatus invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public InvoiceStatusOwner getInvoiceStatusOwner() {
        return invoiceStatusOwner;
    }

    public void setInvoiceStatusOwner(InvoiceStatusOwner invoiceStatusOwner) {
        this.invoiceStatusOwner = invoiceStatusOwner;
    }

    public Date getInvoiceStatusTimestamp() {
        return invoiceStatusTimestamp;
    }

    public void setInvoiceStatusTimestamp(Date invoiceStatusTimestamp) {
        this.invoiceStatusTimestamp = invoiceStatusTimestamp;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public boolean isPaymentPriority() {
        return paymentPriority;
    }

    public void setPaymentPriority(boolean paymentPriority) {
        this.paymentPriority = paymentPriority;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(Double originalAmount) {
        this.originalAmount = originalAmount;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getBeneficiaryAddressAdditionalInfo() {
        return beneficiaryAddressAdditionalInfo;
    }

    public void setBeneficiaryAddressAdditionalInfo(String beneficiaryAddressAdditionalInfo) {
        this.beneficiaryAddressAdditionalInfo = beneficiaryAddressAdditionalInfo;
    }

    public String getBeneficiaryStreetName() {
        return beneficiaryStreetName;
    }

    public void setBeneficiaryStreetName(String beneficiaryStreetName) {
        this.beneficiaryStreetName = beneficiaryStreetName;
    }

    public String getBeneficiaryBuildingNumber() {
        return beneficiaryBuildingNumber;
    }

    public void setBeneficiaryBuildingNumber(String beneficiaryBuildingNumber) {
        this.beneficiaryBuildingNumber = beneficiaryBuildingNumber;
    }

    public String getBeneficiaryPostCode() {
        return beneficiaryPostCode;
    }

    public void setBeneficiaryPostCode(String beneficiaryPostCode) {
        this.beneficiaryPostCode = beneficiaryPostCode;
    }

    public String getBeneficiaryTownName() {
        return beneficiaryTownName;
    }

    public void setBeneficiaryTownName(String beneficiaryTownName) {
        this.beneficiaryTownName = beneficiaryTownName;
    }

    public String getBeneficiaryIBAN() {
        return beneficiaryIBAN;
    }

    public void setBeneficiaryIBAN(String beneficiaryIBAN) {
        this.beneficiaryIBAN = beneficiaryIBAN;
    }

    public String getBeneficiaryOtherAccount() {
        return beneficiaryOtherAccount;
    }

    public void setBeneficiaryOtherAccount(String beneficiaryOtherAccount) {
        this.beneficiaryOtherAccount = beneficiaryOtherAccount;
    }

    public String getBeneficiaryBIC() {
        return beneficiaryBIC;
    }

    public void setBeneficiaryBIC(String beneficiaryBIC) {
        this.beneficiaryBIC = beneficiaryBIC;
    }

    public String getBeneficiaryClearingNr() {
        return beneficiaryClearingNr;
    }

    public void setBeneficiaryClearingNr(String beneficiaryClearingNr) {
        this.beneficiaryClearingNr = beneficiaryClearingNr;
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

    public String getBeneficiaryAgentName() {
        return beneficiaryAgentName;
    }

    public void setBeneficiaryAgentName(String beneficiaryAgentName) {
        this.beneficiaryAgentName = beneficiaryAgentName;
    }

    public String getBeneficiaryAgentAddressAdditionalInfo() {
        return beneficiaryAgentAddressAdditionalInfo;
    }

    public void setBeneficiaryAgentAddressAdditionalInfo(String beneficiaryAgentAddressAdditionalInfo) {
        this.beneficiaryAgentAddressAdditionalInfo = beneficiaryAgentAddressAdditionalInfo;
    }

    public String getBeneficiaryAgentStreetName() {
        return beneficiaryAgentStreetName;
    }

    public void setBeneficiaryAgentStreetName(String beneficiaryAgentStreetName) {
        this.beneficiaryAgentStreetName = beneficiaryAgentStreetName;
    }

    public String getBeneficiaryAgentBuildingNumber() {
        return beneficiaryAgentBuildingNumber;
    }

    public void setBeneficiaryAgentBuildingNumber(String beneficiaryAgentBuildingNumber) {
        this.beneficiaryAgentBuildingNumber = beneficiaryAgentBuildingNumber;
    }

    public String getBeneficiaryAgentPostCode() {
        return beneficiaryAgentPostCode;
    }

    public void setBeneficiaryAgentPostCode(String beneficiaryAgentPostCode) {
        this.beneficiaryAgentPostCode = beneficiaryAgentPostCode;
    }

    public String getBeneficiaryAgentTownName() {
        return beneficiaryAgentTownName;
    }

    public void setBeneficiaryAgentTownName(String beneficiaryAgentTownName) {
        this.beneficiaryAgentTownName = beneficiaryAgentTownName;
    }

    public String getBeneficiaryAgentOtherAccount() {
        return beneficiaryAgentOtherAccount;
    }

    public void setBeneficiaryAgentOtherAccount(String beneficiaryAgentOtherAccount) {
        this.beneficiaryAgentOtherAccount = beneficiaryAgentOtherAccount;
    }

    public String getBeneficiaryAgentBIC() {
        return beneficiaryAgentBIC;
    }

    public void setBeneficiaryAgentBIC(String beneficiaryAgentBIC) {
        this.beneficiaryAgentBIC = beneficiaryAgentBIC;
    }

    public String getBeneficiaryAgentClearingNr() {
        return beneficiaryAgentClearingNr;
    }

    public void setBeneficiaryAgentClearingNr(String beneficiaryAgentClearingNr) {
        this.beneficiaryAgentClearingNr = beneficiaryAgentClearingNr;
    }

    public String getRemittanceUnstructured() {
        return remittanceUnstructured;
    }

    public void setRemittanceUnstructured(String remittanceUnstructured) {
        this.remittanceUnstructured = remittanceUnstructured;
    }

    public String getRemittanceReferenceNr() {
        return remittanceReferenceNr;
    }

    public void setRemittanceReferenceNr(String remittanceReferenceNr) {
        this.remittanceReferenceNr = remittanceReferenceNr;
    }

    public String getBeneficiaryAdditionalName() {
        return beneficiaryAdditionalName;
    }

    public void setBeneficiaryAdditionalName(String beneficiaryAdditionalName) {
        this.beneficiaryAdditionalName = beneficiaryAdditionalName;
    }

    public String getBeneficiaryAdditionalAddressAdditionalInfo() {
        return beneficiaryAdditionalAddressAdditionalInfo;
    }

    public void setBeneficiaryAdditionalAddressAdditionalInfo(String beneficiaryAdditionalAddressAdditionalInfo) {
        this.beneficiaryAdditionalAddressAdditionalInfo = beneficiaryAdditionalAddressAdditionalInfo;
    }

    public String getBeneficiaryAdditionalStreetName() {
        return beneficiaryAdditionalStreetName;
    }

    public void setBeneficiaryAdditionalStreetName(String beneficiaryAdditionalStreetName) {
        this.beneficiaryAdditionalStreetName = beneficiaryAdditionalStreetName;
    }

    public String getBeneficiaryAdditionalBuildingNumber() {
        return beneficiaryAdditionalBuildingNumber;
    }

    public void setBeneficiaryAdditionalBuildingNumber(String beneficiaryAdditionalBuildingNumber) {
        this.beneficiaryAdditionalBuildingNumber = beneficiaryAdditionalBuildingNumber;
    }

    public String getBeneficiaryAdditionalPostCode() {
        return beneficiaryAdditionalPostCode;
    }

    public void setBeneficiaryAdditionalPostCode(String beneficiaryAdditionalPostCode) {
        this.beneficiaryAdditionalPostCode = beneficiaryAdditionalPostCode;
    }

    public String getBeneficiaryAdditionalTownName() {
        return beneficiaryAdditionalTownName;
    }

    public void setBeneficiaryAdditionalTownName(String beneficiaryAdditionalTownName) {
        this.beneficiaryAdditionalTownName = beneficiaryAdditionalTownName;
    }

    public Date getVersion() {
    	return version;
    }

    public void setVersion(Date version) {
    	this.version = version;
    }

	public String getPaymentTitle() {
	    return paymentTitle;
    }

	public void setPaymentTitle(String paymentTitle) {
	    this.paymentTitle = paymentTitle;
    }
    
    /**
     * Builds the status text for display. With no status the result is the empty string even when
     * a timestamp is set, and the context is then never used. With a status whose resource text is
     * S and a timestamp that DateFormatter renders as D, the result is "S (D)"; with a status but
     * no timestamp it is just S.
     */
    public String getInvoiceStatusDescription(Context context) {
        InvoiceStatus status = getInvoiceStatus();
        // Starting from the empty string means callers never receive null.
        String result = "";
        if(status != null) {
            // The status supplies a string resource id; Resources.getString throws
            // Resources.NotFoundException if that id has no resource in the given context.
            result = context.getResources().getString(getInvoiceStatus().getDescriptionResId());

            // The suffix stays empty unless a timestamp exists, so the concat below then adds
            // nothing.
            String dateString = "";
            Date date = getInvoiceStatusTimestamp();
            if(date != null){
                // Wraps the formatted date in a leading space and parentheses, leaving the date's
                // format to DateFormatter.
                dateString = " (".concat(DateFormatter.getNumericFormattedDate(date)).concat(")");
            }
            result = result.concat(dateString);
        }
        return result;
    }

    /**
     * Passes cloning to the superclass and returns Object, so callers must cast; declaring
     * Cloneable keeps Object.clone from throwing CloneNotSupportedException if the call chain
     * reaches it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int compareTo(Object another) {
        return 0;
    }
}
