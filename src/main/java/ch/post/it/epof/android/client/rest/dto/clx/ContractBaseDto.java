/*
 * Holds the basic identification of a contract: its ContractType, contract number, contract id,
 * clearing number, financial institute and a separate id, each with a setter. The contract id and
 * the id are Integer objects, so each may be null when no value was supplied, whereas a primitive
 * int would default to 0.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.rest.dto.ContractType;

import java.io.Serializable;

public class ContractBaseDto implements Serializable {

    private ContractType contractType;

    private String contractNumber;

    private Integer contractId;

    private String clearingNumber;

    private String financialInstitute;

    /**
     * Kept apart from contractId. Nothing here ties the two together, so callers must not assume
     * they are equal.
     */
    private Integer id;

    public ContractType getContractType() {
        return contractType;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public Integer getContractId() {
        return contractId;
    }

    public void setContractId(Integer contractId) {
        this.contractId = contractId;
    }

    public String getClearingNumber() {
        return clearingNumber;
    }

    public void setClearingNumber(String clearingNumber) {
        this.clearingNumber = clearingNumber;
    }

    public String getFinancialInstitute() {
        return financialInstitute;
    }

    public void setFinancialInstitute(String financialInstitute) {
        this.financialInstitute = financialInstitute;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setContractType(ContractType contractType) {
        this.contractType = contractType;
    }
}
