/*
 * A bank account of a payment contract, as read from the server. Only contractType, description
 * and iban can be changed after loading. It is Serializable with only String, long and boolean
 * fields, so Java serialization covers the whole object.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;

/**
 * A bank account of a payment contract. contractType holds the ContractType key as a string; the
 * client copies it from the contract.
 */
public class UserBankAccountOldDto implements Serializable {

    private long id;
    private String bankName;
    /**
     * Filled by the client from the owning contract through setContractType, not only by the
     * server.
     */
    private String contractType;
    private String description;
    private String iban;
    /**
     * Exposed through isDefault(), not a get-prefixed getter.
     */
    private boolean isDefault;
    /**
     * Primitive boolean, so it reads false when the server omits it.
     */
    private boolean qrInvoiceSupported;
    private String ownerName;
    private String ownerStreet;
    private String ownerZip;
    /**
     * The owner fields have getters only and stay as deserialized.
     */
    private String ownerCity;

    public long getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isQrInvoiceSupported() {
        return qrInvoiceSupported;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerStreet() {
        return ownerStreet;
    }

    public String getOwnerZip() {
        return ownerZip;
    }

    public String getOwnerCity() {
        return ownerCity;
    }
}
