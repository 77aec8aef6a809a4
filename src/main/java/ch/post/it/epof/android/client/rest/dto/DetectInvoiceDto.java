/*
 * Holds the results of invoice detection: the beneficiary account with its payment type and
 * currency, a flag for whether that account is valid, and the name and postal address of the bank
 * taken from bank master data. Every field is a plain value with its own getter and setter, and
 * nothing in the class ties the flag to the account string.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.PaymentType;

/**
 * Data object that contains detected invoice and beneficiary bank information
 */
public class DetectInvoiceDto {
    private String beneficiaryAccount;
    /**
     * PaymentType comes from the domain model package rather than from the dto package.
     */
    private PaymentType paymentType;
    private String currency;
    /**
     * A primitive boolean, so it defaults to false and an unset DTO reads as an invalid account.
     */
    private boolean isValidBeneficiaryAccount;

    /**
     * The bank is described by five separate strings (name, street, street number, postal code and
     * town); each stays null until set.
     */
    private String bankMasterDataName;
    private String bankMasterDataStreet;
    private String bankMasterDataStreetNumber;
    private String bankMasterDataPostalCode;
    private String bankMasterDataTown;

    public String getBeneficiaryAccount() {
        return beneficiaryAccount;
    }

    public void setBeneficiaryAccount(String beneficiaryAccount) {
        this.beneficiaryAccount = beneficiaryAccount;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isValidBeneficiaryAccount() {
        return isValidBeneficiaryAccount;
    }

    public void setIsValidBeneficiaryAccount(boolean isValidBeneficiaryAccount) {
        this.isValidBeneficiaryAccount = isValidBeneficiaryAccount;
    }

    public String getBankMasterDataName() {
        return bankMasterDataName;
    }

    public void setBankMasterDataName(String bankMasterDataName) {
        this.bankMasterDataName = bankMasterDataName;
    }

    public String getBankMasterDataStreet() {
        return bankMasterDataStreet;
    }

    public void setBankMasterDataStreet(String bankMasterDataStreet) {
        this.bankMasterDataStreet = bankMasterDataStreet;
    }

    public String getBankMasterDataStreetNumber() {
        return bankMasterDataStreetNumber;
    }

    public void setBankMasterDataStreetNumber(String bankMasterDataStreetNumber) {
        this.bankMasterDataStreetNumber = bankMasterDataStreetNumber;
    }

    public String getBankMasterDataPostalCode() {
        return bankMasterDataPostalCode;
    }

    public void setBankMasterDataPostalCode(String bankMasterDataPostalCode) {
        this.bankMasterDataPostalCode = bankMasterDataPostalCode;
    }

    public String getBankMasterDataTown() {
        return bankMasterDataTown;
    }

    public void setBankMasterDataTown(String bankMasterDataTown) {
        this.bankMasterDataTown = bankMasterDataTown;
    }
}
