/*
 * Holds the data of one user payment as a serializable, cloneable transfer object: the linked
 * invoice, amount and currency, the payer's name and IBAN, the beneficiary with its agent and
 * additional party, account and remittance details, status and dates. Almost every member is a
 * plain field accessor. setInvoiceTitle also forwards the title to the inherited setTitle.
 * userPaymentIsEqualTo checks the execution date by calendar day, then amount and a fixed sequence
 * of text fields, then account numbers through equalAccountNumber. It returns false at the first
 * difference and logs which field differed.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.domain.model.PaymentType;
import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fields are protected, so subclasses can read and write them directly. Writing invoiceTitle
 * directly skips the setTitle call that setInvoiceTitle makes.
 */
public class UserPaymentDto extends BasePayableDto implements Serializable, Cloneable {

    /**
     * Static, so one logger serves every instance and is not part of the serialized state.
     */
    protected static final Logger LOGGER = LoggerFactory.getLogger(UserPaymentDto.class);

    /**
     * Boxed Long, so null means no invoice is linked. userPaymentIsEqualTo does not compare it.
     */
    protected Long invoiceId;
    protected String currency;
    /**
     * Boxed Double compared with Double.equals, so equality needs the exact binary value: 0.1 +
     * 0.2 gives 0.30000000000000004, which does not equal a stored 0.3.
     */
    protected Double amount;
    protected String accountingInformation;
    protected String benefactorName;
    /**
     * Compared as text in userPaymentIsEqualTo, unlike the beneficiary account fields, which go
     * through equalAccountNumber.
     */
    protected String benefactorIBAN;

    protected String beneficiaryName;
    protected String beneficiaryAddressAdditionalInfo;
    protected String beneficiaryStreetName;
    protected String beneficiaryBuildingNumber;
    protected String beneficiaryPostCode;
    protected String beneficiaryTownName;
    protected String beneficiaryCountryCode;
    protected String beneficiaryCountryName;
    /**
     * The beneficiary IBAN, other account and agent other account are compared only inside
     * equalAccountNumber, in that order of precedence.
     */
    protected String beneficiaryIBAN;
    protected String beneficiaryOtherAccount;
    /**
     * userPaymentIsEqualTo does not compare the BIC and clearing number, for the beneficiary or
     * its agent.
     */
    protected String beneficiaryBIC;
    protected String beneficiaryClearingNr;
    protected String remittanceUnstructured;

    protected String beneficiaryAgentName;
    protected String beneficiaryAgentAddressAdditionalInfo;
    protected String beneficiaryAgentStreetName;
    protected String beneficiaryAgentBuildingNumber;
    protected String beneficiaryAgentPostCode;
    protected String beneficiaryAgentTownName;
    protected String beneficiaryAgentOtherAccount;
    protected String beneficiaryAgentBIC;
    protected String beneficiaryAgentClearingNr;

    /**
     * Compared as plain text in userPaymentIsEqualTo, like the other remittance field.
     */
    protected String remittanceReferenceNr;
    protected String beneficiaryAdditionalName;
    protected String beneficiaryAdditionalAddressAdditionalInfo;
    protected String beneficiaryAdditionalStreetName;
    protected String beneficiaryAdditionalBuildingNumber;
    protected String beneficiaryAdditionalPostCode;
    protected String beneficiaryAdditionalTownName;
    /**
     * invoiceTitle, paymentTitle, paymentType, paymentStatus, version and paymentInformation play
     * no part in userPaymentIsEqualTo.
     */
    protected String invoiceTitle;
    protected String paymentTitle;
    protected PaymentType paymentType;
    protected InvoiceStatus paymentStatus;
    /**
     * Date is mutable, and getVersion hands out this same reference, so a caller that changes the
     * returned Date changes this object too.
     */
    protected Date version;
    protected String paymentInformation;
    /**
     * A primitive boolean, so it is false until set. It can never be null, unlike the boxed
     * fields.
     */
    protected boolean noReferenceNumberConfirmed;
    /**
     * Like version, this Date is exposed by reference through its getter, and the payment
     * comparison ignores it.
     */
    protected Date payableUntil;

    public Long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(final Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getInvoiceTitle() {
        return this.invoiceTitle;
    }

    /**
     * Keeps invoiceTitle and the inherited title in step. setPaymentTitle has no such side effect.
     */
    public void setInvoiceTitle(final String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
        // The inherited title is overwritten on every call, including with null.
        setTitle(invoiceTitle);
    }

    public PaymentType getPaymentType() {
        return this.paymentType;
    }

    public void setPaymentType(final PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public InvoiceStatus getPaymentStatus() {
        return this.paymentStatus;
    }

    public void setPaymentStatus(final InvoiceStatus paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(final String currency) {
        this.currency = currency;
    }

    public Double getAmount() {
        return this.amount;
    }

    /**
     * Accepts null. userPaymentIsEqualTo treats a null amount as equal only to another null
     * amount.
     */
    public void setAmount(final Double amount) {
        this.amount = amount;
    }

    public String getAccountingInformation() {
        return accountingInformation;
    }

    public void setAccountingInformation(String accountingInformation) {
        this.accountingInformation = accountingInformation;
    }

    public String getBenefactorName() {
        return this.benefactorName;
    }

    public void setBenefactorName(final String benefactorName) {
        this.benefactorName = benefactorName;
    }

    public String getBenefactorIBAN() {
        return this.benefactorIBAN;
    }

    public void setBenefactorIBAN(final String benefactorIBAN) {
        this.benefactorIBAN = benefactorIBAN;
    }

    public String getBeneficiaryName() {
        return this.beneficiaryName;
    }

    public void setBeneficiaryName(final String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getBeneficiaryAddressAdditionalInfo() {
        return beneficiaryAddressAdditionalInfo;
    }

    public void setBeneficiaryAddressAdditionalInfo(final String beneficiaryAddressAdditionalInfo) {
        this.beneficiaryAddressAdditionalInfo = beneficiaryAddressAdditionalInfo;
    }

    public String getBeneficiaryStreetName() {
        return this.beneficiaryStreetName;
    }

    public void setBeneficiaryStreetName(final String beneficiaryStreetName) {
        this.beneficiaryStreetName = beneficiaryStreetName;
    }

    public String getBeneficiaryBuildingNumber() {
        return this.beneficiaryBuildingNumber;
    }

    public void setBeneficiaryBuildingNumber(final String beneficiaryBuildingNumber) {
        this.beneficiaryBuildingNumber = beneficiaryBuildingNumber;
    }

    public String getBeneficiaryPostCode() {
        return this.beneficiaryPostCode;
    }

    public void setBeneficiaryPostCode(final String beneficiaryPostCode) {
        this.beneficiaryPostCode = beneficiaryPostCode;
    }

    public String getBeneficiaryTownName() {
        return this.beneficiaryTownName;
    }

    public void setBeneficiaryTownName(final String beneficiaryTownName) {
        this.beneficiaryTownName = beneficiaryTownName;
    }

    public String getBeneficiaryCountryCode() {
        return this.beneficiaryCountryCode;
    }

    public void setBeneficiaryCountryCode(final String beneficiaryCountryCode) {
        this.beneficiaryCountryCode = beneficiaryCountryCode;
    }

    public String getBeneficiaryCountryName() {
        return this.beneficiaryCountryName;
    }

    public void setBeneficiaryCountryName(final String beneficiaryCountryName) {
        this.beneficiaryCountryName = beneficiaryCountryName;
    }

    public String getBeneficiaryIBAN() {
        return this.beneficiaryIBAN;
    }

    /**
     * Whether this is null or filled decides which branch of equalAccountNumber is taken, so null
     * and empty are not interchangeable there.
     */
    public void setBeneficiaryIBAN(final String beneficiaryIBAN) {
        this.beneficiaryIBAN = beneficiaryIBAN;
    }

    public String getBeneficiaryOtherAccount() {
        return this.beneficiaryOtherAccount;
    }

    /**
     * Used by equalAccountNumber only when the two payments do not both carry an IBAN.
     */
    public void setBeneficiaryOtherAccount(final String beneficiaryOtherAccount) {
        this.beneficiaryOtherAccount = beneficiaryOtherAccount;
    }

    public String getBeneficiaryBIC() {
        return this.beneficiaryBIC;
    }

    public void setBeneficiaryBIC(final String beneficiaryBIC) {
        this.beneficiaryBIC = beneficiaryBIC;
    }

    public String getBeneficiaryClearingNr() {
        return this.beneficiaryClearingNr;
    }

    public void setBeneficiaryClearingNr(final String beneficiaryClearingNr) {
        this.beneficiaryClearingNr = beneficiaryClearingNr;
    }

    public String getRemittanceUnstructured() {
        return remittanceUnstructured;
    }

    public void setRemittanceUnstructured(String remittanceUnstructured) {
        this.remittanceUnstructured = remittanceUnstructured;
    }

    public String getBeneficiaryAgentName() {
        return this.beneficiaryAgentName;
    }

    public void setBeneficiaryAgentName(final String beneficiaryAgentName) {
        this.beneficiaryAgentName = beneficiaryAgentName;
    }

    public String getBeneficiaryAgentAddressAdditionalInfo() {
        return beneficiaryAgentAddressAdditionalInfo;
    }

    public void setBeneficiaryAgentAddressAdditionalInfo(final String beneficiaryAgentAddressAdditionalInfo) {
        this.beneficiaryAgentAddressAdditionalInfo = beneficiaryAgentAddressAdditionalInfo;
    }

    public String getBeneficiaryAgentStreetName() {
        return this.beneficiaryAgentStreetName;
    }

    public void setBeneficiaryAgentStreetName(final String beneficiaryAgentStreetName) {
        this.beneficiaryAgentStreetName = beneficiaryAgentStreetName;
    }

    public String getBeneficiaryAgentBuildingNumber() {
        return this.beneficiaryAgentBuildingNumber;
    }

    public void setBeneficiaryAgentBuildingNumber(final String beneficiaryAgentBuildingNumber) {
        this.beneficiaryAgentBuildingNumber = beneficiaryAgentBuildingNumber;
    }

    public String getBeneficiaryAgentPostCode() {
        return this.beneficiaryAgentPostCode;
    }

    public void setBeneficiaryAgentPostCode(final String beneficiaryAgentPostCode) {
        this.beneficiaryAgentPostCode = beneficiaryAgentPostCode;
    }

    public String getBeneficiaryAgentTownName() {
        return this.beneficiaryAgentTownName;
    }

    public void setBeneficiaryAgentTownName(final String beneficiaryAgentTownName) {
        this.beneficiaryAgentTownName = beneficiaryAgentTownName;
    }

    public String getBeneficiaryAgentOtherAccount() {
        return this.beneficiaryAgentOtherAccount;
    }

    /**
     * Used by equalAccountNumber only when neither an IBAN pair nor an other-account pair is
     * present on both sides.
     */
    public void setBeneficiaryAgentOtherAccount(final String beneficiaryAgentOtherAccount) {
        this.beneficiaryAgentOtherAccount = beneficiaryAgentOtherAccount;
    }

    public String getBeneficiaryAgentBIC() {
        return this.beneficiaryAgentBIC;
    }

    public void setBeneficiaryAgentBIC(final String beneficiaryAgentBIC) {
        this.beneficiaryAgentBIC = beneficiaryAgentBIC;
    }

    public String getBeneficiaryAgentClearingNr() {
        return this.beneficiaryAgentClearingNr;
    }

    public void setBeneficiaryAgentClearingNr(final String beneficiaryAgentClearingNr) {
        this.beneficiaryAgentClearingNr = beneficiaryAgentClearingNr;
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

    public void setBeneficiaryAdditionalAddressAdditionalInfo(final String beneficiaryAdditionalAddressAdditionalInfo) {
        this.beneficiaryAdditionalAddressAdditionalInfo = beneficiaryAdditionalAddressAdditionalInfo;
    }

    public String getBeneficiaryAdditionalStreetName() {
        return this.beneficiaryAdditionalStreetName;
    }

    public void setBeneficiaryAdditionalStreetName(final String beneficiaryAdditionalStreetName) {
        this.beneficiaryAdditionalStreetName = beneficiaryAdditionalStreetName;
    }

    public String getBeneficiaryAdditionalBuildingNumber() {
        return this.beneficiaryAdditionalBuildingNumber;
    }

    public void setBeneficiaryAdditionalBuildingNumber(final String beneficiaryAdditionalBuildingNumber) {
        this.beneficiaryAdditionalBuildingNumber = beneficiaryAdditionalBuildingNumber;
    }

    public String getBeneficiaryAdditionalPostCode() {
        return this.beneficiaryAdditionalPostCode;
    }

    public void setBeneficiaryAdditionalPostCode(final String beneficiaryAdditionalPostCode) {
        this.beneficiaryAdditionalPostCode = beneficiaryAdditionalPostCode;
    }

    public String getBeneficiaryAdditionalTownName() {
        return this.beneficiaryAdditionalTownName;
    }

    public void setBeneficiaryAdditionalTownName(final String beneficiaryAdditionalTownName) {
        this.beneficiaryAdditionalTownName = beneficiaryAdditionalTownName;
    }

    public Date getVersion() {
        return version;
    }

    public void setVersion(final Date version) {
        this.version = version;
    }

    public String getPaymentTitle() {
        return paymentTitle;
    }

    public void setPaymentTitle(String paymentTitle) {
        this.paymentTitle = paymentTitle;
    }

    public String getPaymentInformation() {
        return paymentInformation;
    }

    public void setPaymentInformation(String paymentInformation) {
        this.paymentInformation = paymentInformation;
    }

    public boolean isNoReferenceNumberConfirmed() {
        return noReferenceNumberConfirmed;
    }

    /**
     * Stored as given. Nothing in this class reads it besides the getter.
     */
    public void setNoReferenceNumberConfirmed(boolean noReferenceNumberConfirmed) {
        this.noReferenceNumberConfirmed = noReferenceNumberConfirmed;
    }

    public Date getPayableUntil() {
        return payableUntil;
    }

    public void setPayableUntil(Date payableUntil) {
        this.payableUntil = payableUntil;
    }

    /**
     * Returns Object, so callers cast the result to UserPaymentDto. Declaring Cloneable is what
     * keeps the Object.clone path from throwing CloneNotSupportedException for this type.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Compares another userpayment with current userpayment.
     *
     * @param anotherPayment Payment to compare
     * @return true, if they are equal, otherwise false
     */
    public boolean userPaymentIsEqualTo(final UserPaymentDto anotherPayment) {

        // Debug logging runs on every call. Each exit path below also logs its reason, except the
        // date mismatch.
        EpofLog.d(LOGGER, "userPaymentIsEqualTo called..");

        // The identity shortcut comes first, so comparing a payment with itself skips every field
        // check.
        if (this == anotherPayment) {
            EpofLog.d(LOGGER, "UserPayments are the same instance");
            return true;
        }

        // Every later check dereferences the argument, so this guard must stay ahead of them.
        if (null == anotherPayment) {
            EpofLog.d(LOGGER, "UserPayment passed as argument is null.");
            return false;
        }

        // The execution date is compared only when the argument's date passes
        // BankUtils.isValidExecutionDate. Otherwise dates are ignored entirely, so a payment
        // without a valid date matches any date on this one. Against a valid date, this payment
        // without one differs.
        if (BankUtils.isValidExecutionDate(anotherPayment.getExecutionDate())) {
            // Also guards the setTime call below, which would fail on a null Date.
            if (null == this.getExecutionDate()) {
                EpofLog.d(LOGGER, "ExecutionDate differs");
                return false;
            }
            // comparing only days
            final Calendar originCalendar = Calendar.getInstance();
            final Calendar todayCalendar = Calendar.getInstance();
            originCalendar.setTime(this.getExecutionDate());
            todayCalendar.setTime(anotherPayment.getExecutionDate());
            // Time of day is ignored. For example, 08:00 and 23:59 on the same day have the same
            // year and day of year, so they match. 23:59 and 00:01 the next morning differ in day
            // of year, so they do not.
            final boolean dateIsEqual =
                    (originCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR))
                            && (originCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR));
            // Returns without a log line, unlike every other mismatch in this method.
            if (!dateIsEqual) {
                return false;
            }
        }

        // The order of the checks that follow only affects which difference gets logged, because
        // the first mismatch ends the method.
        if (!StringUtils.equalsIgnoreEmpty(this.getCurrency(), anotherPayment.getCurrency())) {
            EpofLog.d(LOGGER, "Currency differs");
            return false;
        }
        // If this amount is set, it must equal the other via Double.equals. If it is null, the
        // other must be null too. For example, 10.0 against null differs, and null against null
        // passes.
        if (null != this.getAmount() ? !this.getAmount().equals(anotherPayment.getAmount()) : null != anotherPayment.getAmount()) {
            EpofLog.d(LOGGER, "Amount differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBenefactorName(), anotherPayment.getBenefactorName())) {
            EpofLog.d(LOGGER, "BenefactorName differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBenefactorIBAN(), anotherPayment.getBenefactorIBAN())) {
            EpofLog.d(LOGGER, "BenefactorIBAN differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryName(), anotherPayment.getBeneficiaryName())) {
            EpofLog.d(LOGGER, "BeneficiaryName differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryStreetName(), anotherPayment.getBeneficiaryStreetName())) {
            EpofLog.d(LOGGER, "BeneficiaryStreetName differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryBuildingNumber(), anotherPayment.getBeneficiaryBuildingNumber())) {
            EpofLog.d(LOGGER, "BeneficiaryBuildingNumber differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryPostCode(), anotherPayment.getBeneficiaryPostCode())) {
            EpofLog.d(LOGGER, "BeneficiaryPostCode differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryTownName(), anotherPayment.getBeneficiaryTownName())) {
            EpofLog.d(LOGGER, "BeneficiaryTownName differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryCountryCode(), anotherPayment.getBeneficiaryCountryCode())) {
            EpofLog.d(LOGGER, "BeneficiaryCountryCode differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryCountryName(), anotherPayment.getBeneficiaryCountryName())) {
            EpofLog.d(LOGGER, "BeneficiaryCountryName differs");
            return false;
        }
        // The unstructured remittance text is compared as plain text, like the address fields
        // around it.
        if (!StringUtils.equalsIgnoreEmpty(this.getRemittanceUnstructured(), anotherPayment.getRemittanceUnstructured())) {
            EpofLog.d(LOGGER, "RemittanceUnstructured differs");
            return false;
        }
        // The address-info fields are checked after the basic address parts, so a payment that
        // differs in both reports the street or town first.
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryAddressAdditionalInfo(), anotherPayment.getBeneficiaryAddressAdditionalInfo())) {
            EpofLog.d(LOGGER, "BeneficiaryAddressAdditionalInfo differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryAgentName(), anotherPayment.getBeneficiaryAgentName())) {
            EpofLog.d(LOGGER, "BeneficiaryAgentName differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryAgentStreetName(), anotherPayment.getBeneficiaryAgentStreetName())) {
            EpofLog.d(LOGGER, "BeneficiaryAgentStreetName differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryAgentBuildingNumber(), anotherPayment.getBeneficiaryAgentBuildingNumber())) {
            EpofLog.d(LOGGER, "BeneficiaryAgentBuildingNumber differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryAgentPostCode(), anotherPayment.getBeneficiaryAgentPostCode())) {
            EpofLog.d(LOGGER, "BeneficiaryAgentPostCode differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryAgentTownName(), anotherPayment.getBeneficiaryAgentTownName())) {
            EpofLog.d(LOGGER, "BeneficiaryAgentTownName differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryAgentAddressAdditionalInfo(), anotherPayment.getBeneficiaryAgentAddressAdditionalInfo())) {
            EpofLog.d(LOGGER, "BeneficiaryAgentAddressAdditionalInfo differs");
            return false;
        }
        // The reference number and the unstructured remittance are checked separately, so a
        // payment must match on both.
        if (!StringUtils.equalsIgnoreEmpty(this.getRemittanceReferenceNr(), anotherPayment.getRemittanceReferenceNr())) {
            EpofLog.d(LOGGER, "RemittanceReferenceNr differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryAdditionalName(), anotherPayment.getBeneficiaryAdditionalName())) {
            EpofLog.d(LOGGER, "BeneficiaryAdditionalName differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryAdditionalStreetName(), anotherPayment.getBeneficiaryAdditionalStreetName())) {
            EpofLog.d(LOGGER, "BeneficiaryAdditionalStreetName differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryAdditionalBuildingNumber(), anotherPayment.getBeneficiaryAdditionalBuildingNumber())) {
            EpofLog.d(LOGGER, "BeneficiaryAdditionalBuildingNumber differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryAdditionalPostCode(), anotherPayment.getBeneficiaryAdditionalPostCode())) {
            EpofLog.d(LOGGER, "BeneficiaryAdditionalPostCode differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryAdditionalTownName(), anotherPayment.getBeneficiaryAdditionalTownName())) {
            EpofLog.d(LOGGER, "BeneficiaryAdditionalTownName differs");
            return false;
        }
        // Account numbers are checked after all the additional-party fields except its address
        // info, with the precedence rules of equalAccountNumber.
        if (!equalAccountNumber(anotherPayment)) {
            EpofLog.d(LOGGER, "Account numbers differs");
            return false;
        }
        if (!StringUtils.equalsIgnoreEmpty(this.getBeneficiaryAdditionalAddressAdditionalInfo(), anotherPayment.getBeneficiaryAdditionalAddressAdditionalInfo())) {
            EpofLog.d(LOGGER, "BeneficiaryAdditionalAddressAdditionalInfo differs");
            return false;
        }
        // The accounting information (booking text) is compared last.
        if (!StringUtils.equalsIgnoreEmpty(this.getAccountingInformation(), anotherPayment.getAccountingInformation())) {
            EpofLog.d(LOGGER, "Accounting informations (booking text) differs");
            return false;
        }
        // Reached only when the date rule and every listed field, including the account number
        // rule, agree.
        EpofLog.d(LOGGER, "UserPayments are equals");
        return true;
    }

    /**
     * Checks the account number of one payment with other payment.
     *
     * @param anotherPayment payment to compare
     * @return true if account numbers are equal, otherwise false
     */
    public boolean equalAccountNumber(final UserPaymentDto anotherPayment) {
        // If the argument carries none of the three account fields, the result is true whatever
        // this payment holds. So a.equalAccountNumber(b) can be true while b.equalAccountNumber(a)
        // is false. Only null counts as absent here, so an empty string takes the later branches.
        // The argument is dereferenced without a null check, so direct callers must pass a
        // non-null payment.
        if ((null == anotherPayment.getBeneficiaryIBAN()) && (null == anotherPayment.getBeneficiaryOtherAccount())
                && (null == anotherPayment.getBeneficiaryAgentOtherAccount())) {
            return true;
        }
        // IBAN takes precedence. When both sides have one, the IBANs alone decide the result, even
        // if the other account fields differ.
        if ((null != this.getBeneficiaryIBAN()) && (null != anotherPayment.getBeneficiaryIBAN())) {
            return StringUtils.equalsIgnoreEmpty(this.getBeneficiaryIBAN(), anotherPayment.getBeneficiaryIBAN());
        }
        // Reached only when at least one side lacks an IBAN. For example, this with only an IBAN
        // against the argument with only an other account skips every branch and returns false.
        if ((null != this.getBeneficiaryOtherAccount()) && (null != anotherPayment.getBeneficiaryOtherAccount())) {
            return StringUtils.equalsIgnoreEmpty(this.getBeneficiaryOtherAccount(), anotherPayment.getBeneficiaryOtherAccount());
        }
        // The agent's other account is the last fallback, used only when no IBAN pair and no
        // other-account pair exist on both sides.
        if ((null != this.getBeneficiaryAgentOtherAccount()) && (null != anotherPayment.getBeneficiaryAgentOtherAccount())) {
            return StringUtils.equalsIgnoreEmpty(this.getBeneficiaryAgentOtherAccount(), anotherPayment.getBeneficiaryAgentOtherAccount());
        }
        // Reached when the argument has some account field but no kind of account is present on
        // both payments, so they count as different.
        return false;
    }

}
