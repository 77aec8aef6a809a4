/*
 * Write-only request body with setters only, so it is filled field by field and then serialized.
 * The subclass MdpUserBankAccountDto adds the alias.
 */
package ch.post.it.epof.android.client.rest.dto;

/**
 * Request body for creating a bank account. contractId 0 means a new contract, carried by the
 * subclass.
 */
public class UserBankAccountDto {

    /**
     * Primitive long, so an unset contract goes out as 0, which is the value meaning a new
     * contract.
     */
    private long contractId;
    private String description;
    private String iban;
    /**
     * Primitive boolean, so it is false unless setIsDefault(true) is called.
     */
    private boolean isDefault;
    private String ownerName;
    private String ownerStreet;
    private String ownerZip;
    private String ownerCity;

    public void setContractId(long contractId) {
        this.contractId = contractId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerStreet(String ownerStreet) {
        this.ownerStreet = ownerStreet;
    }

    public void setOwnerZip(String ownerZip) {
        this.ownerZip = ownerZip;
    }

    public void setOwnerCity(String ownerCity) {
        this.ownerCity = ownerCity;
    }
}
