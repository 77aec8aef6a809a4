/*
 * Holds one payment contract as a serializable bean and derives display text from it. The contract
 * type string decides how getName picks a label: type "0" prefers the description and falls back
 * to the contract number, type "1" uses only the description, and any other type yields an empty
 * name. getFinancialInstituteWithContractName then builds on that name, and isMigrosBank parses
 * the clearing number and compares it with a fixed value.
 */
package ch.post.it.epof.android.client.rest.dto;

import android.text.TextUtils;

import java.io.Serializable;

public class PaymentContract implements Serializable {
    private long id;
    private String clearingNumber;
    private String alias;
    /**
     * Compared with "0" and "1" by the two type checks, which call equals on it, so it must be
     * non-null before those checks or getName are used.
     */
    private String contractType;
    private String financialInstitute;
    private String contractDescription;
    private String contractNumber;
    private boolean qrInvoiceSupported;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getClearingNumber() {
        return clearingNumber;
    }

    public void setClearingNumber(String clearingNumber) {
        this.clearingNumber = clearingNumber;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public String getFinancialInstitute() {
        return financialInstitute;
    }

    public void setFinancialInstitute(String financialInstitute) {
        this.financialInstitute = financialInstitute;
    }

    public String getContractDescription() {
        return contractDescription;
    }

    public void setContractDescription(String contractDescription) {
        this.contractDescription = contractDescription;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public boolean isQrInvoiceSupported() {
        return qrInvoiceSupported;
    }

    public void setQrInvoiceSupported(boolean qrInvoiceSupported) {
        this.qrInvoiceSupported = qrInvoiceSupported;
    }

    public boolean isClxContract(){
        return contractType.equals("0");
    }

    public boolean isMdpContract() {
        return contractType.equals("1");
    }

    /**
     * Never returns null, because a missing or empty result ends as "". Example: type "0",
     * description "" and number "123" give "123", while type "1" with an empty description gives
     * "".
     */
    public String getName() {
        String name = null;
        if (isClxContract()) {
            name = getContractDescription();
            if (TextUtils.isEmpty(name)) {
                name = getContractNumber();
            }
        }
        else if (isMdpContract()) {
            name = getContractDescription();
        }

        if(TextUtils.isEmpty(name)){
            name = "";
        }

        return name;
    }

    /**
     * Calls getName up to twice. An empty name gives the institute alone; otherwise the name is
     * wrapped in parentheses, e.g. institute "Bank" and name "Savings" give "Bank (Savings)".
     */
    public String getFinancialInstituteWithContractName(){
        String nameWithInstitut;
        if (TextUtils.isEmpty(getName())){
            nameWithInstitut = getFinancialInstitute();
        }
        else {
            nameWithInstitut = String.format("%s (%s)", getFinancialInstitute(), getName());
        }
        return nameWithInstitut;
    }

    public boolean isMigrosBank() {
        // A null clearing number returns false before parsing, but a non-numeric one makes
        // Integer.valueOf throw NumberFormatException.
        return getClearingNumber() != null && Integer.valueOf(getClearingNumber()) == 8401;
    }

}
