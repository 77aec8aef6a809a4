/*
 * Holds a post box account as received, with accessors for each field, and turns it into the
 * domain SwissPostBoxAccount. getInstanceSwissPostBoxAccount creates a fresh account and passes it
 * to convertSwissPostBoxAccountDto, which copies 13 of the 22 fields onto it and returns it.
 * toString prints the same 13 fields.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxAccount;

import java.io.Serializable;
import java.util.Date;

public class SwissPostBoxAccountDto implements Serializable {

    /**
     * Fields are package-private with no initializers, so any value absent from the input stays
     * null.
     */
    Integer accountId;
    Integer postBoxId;
    SwissPostBoxAccountStatus accountStatus;
    SwissPostBoxChargingType chargingType;
    String billingAccount;
    SwissPostBoxBillingAccountStatus billingAccountStatus;
    /**
     * A boxed Boolean, so null is a third state next to true and false; getIsBusinessAccount and
     * getBusinessAccount both read it.
     */
    Boolean isBusinessAccount;
    Date activationDeadline;
    /**
     * shippingDay and deliveryAddress have accessors here but are not copied to the domain
     * account.
     */
    SwissPostBoxDayOfWeek shippingDay;
    SwissPostBoxAddressDto deliveryAddress;
    Integer creditCardReminderLevel;
    Date creditCardPaymentGoal;
    Boolean billingStatus;
    Boolean blockingStatusPaymentProcess;
    Boolean blockingStatusCustomerService;
    /**
     * This field and the six after it are likewise only held here; neither the conversion nor
     * toString touches them.
     */
    Date registrationDate;
    Integer customerKey;
    Integer debitor;
    Integer fraLiz;
    Boolean longKurepoIntrusion;
    Integer klpCustomerId;
    Boolean documentActionsAllowed;

    /**
     * Returns a new domain object on every call, filled by the conversion below.
     */
    public SwissPostBoxAccount getInstanceSwissPostBoxAccount() {
        return convertSwissPostBoxAccountDto(new SwissPostBoxAccount());
    }

    /**
     * Calls 13 setters on the given account, one per mapped field, and leaves the account's other
     * fields untouched by this method. A null account fails on the first setter call with a
     * NullPointerException.
     */
    public SwissPostBoxAccount convertSwissPostBoxAccountDto(final SwissPostBoxAccount account) {

        account.setAccountId(accountId);
        account.setPostBoxId(postBoxId);
        account.setAccountStatus(accountStatus);
        account.setChargingType(chargingType);
        account.setBillingAccount(billingAccount);
        account.setBillingAccountStatus(billingAccountStatus);
        // isBusinessAccount is passed on as a Boolean, so the domain setter receives null when the
        // field is unset.
        account.setIsBusinessAccount(isBusinessAccount);
        account.setActivationDeadline(activationDeadline);
        // creditCardReminderLevel and creditCardPaymentGoal pass through unchanged; no range is
        // enforced on the level here.
        account.setCreditCardReminderLevel(creditCardReminderLevel);
        account.setCreditCardPaymentGoal(creditCardPaymentGoal);
        account.setBillingStatus(billingStatus);
        account.setBlockingStatusPaymentProcess(blockingStatusPaymentProcess);
        account.setBlockingStatusCustomerService(blockingStatusCustomerService);

        // Returning the argument lets the call update an existing account and also, through
        // getInstanceSwissPostBoxAccount, build a new one.
        return account;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public Integer getPostBoxId() {
        return postBoxId;
    }

    public SwissPostBoxAccountStatus getAccountStatus() {
        return accountStatus;
    }

    public SwissPostBoxChargingType getChargingType() {
        return chargingType;
    }

    public String getBillingAccount() {
        return billingAccount;
    }

    public SwissPostBoxBillingAccountStatus getBillingAccountStatus() {
        return billingAccountStatus;
    }

    /**
     * Reads the same field as getBusinessAccount further down; there is no setIsBusinessAccount,
     * only setBusinessAccount.
     */
    public Boolean getIsBusinessAccount() {
        return isBusinessAccount;
    }

    public Date getActivationDeadline() {
        return activationDeadline;
    }

    public Integer getCreditCardReminderLevel() {
        return creditCardReminderLevel;
    }

    public Date getCreditCardPaymentGoal() {
        return creditCardPaymentGoal;
    }

    public Boolean getBillingStatus() {
        return billingStatus;
    }

    public Boolean getBlockingStatusPaymentProcess() {
        return blockingStatusPaymentProcess;
    }

    public Boolean getBlockingStatusCustomerService() {
        return blockingStatusCustomerService;
    }

    /**
     * Setters store the value as given, with no range or null checks.
     */
    public void setAccountId(final Integer value) {
        accountId = value;
    }

    public void setPostBoxId(final Integer value) {
        postBoxId = value;
    }

    public void setAccountStatus(final SwissPostBoxAccountStatus value) {
        accountStatus = value;
    }

    public void setChargingType(final SwissPostBoxChargingType value) {
        chargingType = value;
    }

    public void setBillingAccount(final String value) {
        billingAccount = value;
    }

    public void setBillingAccountStatus(final SwissPostBoxBillingAccountStatus value) {
        billingAccountStatus = value;

    }

    /**
     * Second getter for isBusinessAccount, returning exactly what getIsBusinessAccount returns.
     */
    public Boolean getBusinessAccount() {
        return isBusinessAccount;
    }

    /**
     * The only setter for isBusinessAccount; both getters see the value it stores.
     */
    public void setBusinessAccount(final Boolean value) {
        isBusinessAccount = value;
    }

    public void setActivationDeadline(final Date value) {
        activationDeadline = value;
    }

    public SwissPostBoxDayOfWeek getShippingDay() {
        return shippingDay;
    }

    /**
     * Stored only on this DTO; the domain account never receives it.
     */
    public void setShippingDay(final SwissPostBoxDayOfWeek shippingDay) {
        this.shippingDay = shippingDay;
    }

    public SwissPostBoxAddressDto getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(final SwissPostBoxAddressDto deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setCreditCardReminderLevel(final Integer value) {
        creditCardReminderLevel = value;
    }

    public void setCreditCardPaymentGoal(final Date value) {
        creditCardPaymentGoal = value;
    }

    public void setBillingStatus(final Boolean value) {
        billingStatus = value;
    }

    public void setBlockingStatusPaymentProcess(final Boolean value) {
        blockingStatusPaymentProcess = value;
    }

    public void setBlockingStatusCustomerService(final Boolean value) {
        blockingStatusCustomerService = value;
    }

    public Date getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate) {
        this.registrationDate = registrationDate;
    }

    public Integer getCustomerKey() {
        return customerKey;
    }

    public void setCustomerKey(Integer customerKey) {
        this.customerKey = customerKey;
    }

    public Integer getDebitor() {
        return debitor;
    }

    public void setDebitor(Integer debitor) {
        this.debitor = debitor;
    }

    public Integer getFraLiz() {
        return fraLiz;
    }

    public void setFraLiz(Integer fraLiz) {
        this.fraLiz = fraLiz;
    }

    public Boolean getLongKurepoIntrusion() {
        return longKurepoIntrusion;
    }

    public void setLongKurepoIntrusion(Boolean longKurepoIntrusion) {
        this.longKurepoIntrusion = longKurepoIntrusion;
    }

    public Integer getKlpCustomerId() {
        return klpCustomerId;
    }

    public void setKlpCustomerId(Integer klpCustomerId) {
        this.klpCustomerId = klpCustomerId;
    }

    public Boolean getDocumentActionsAllowed() {
        return documentActionsAllowed;
    }

    public void setDocumentActionsAllowed(Boolean documentActionsAllowed) {
        this.documentActionsAllowed = documentActionsAllowed;
    }

    /**
     * Lists only the 13 fields that the conversion copies; shippingDay, deliveryAddress,
     * registrationDate and the fields declared after it are not printed.
     */
    @Override
    public String toString() {
        return "SwissPostBoxAccountDto{" +
                "accountId=" + accountId +
                ", postBoxId=" + postBoxId +
                ", accountStatus=" + accountStatus +
                ", chargingType=" + chargingType +
                ", billingAccount='" + billingAccount + '\'' +
                ", billingAccountStatus=" + billingAccountStatus +
                ", isBusinessAccount=" + isBusinessAccount +
                ", activationDeadline=" + activationDeadline +
                ", creditCardReminderLevel=" + creditCardReminderLevel +
                ", creditCardPaymentGoal=" + creditCardPaymentGoal +
                ", billingStatus=" + billingStatus +
                ", blockingStatusPaymentProcess=" + blockingStatusPaymentProcess +
                ", blockingStatusCustomerService=" + blockingStatusCustomerService +
                '}';
    }
}
