/*
 * Extends InvoiceDto with two strings describing the user's own bank account, its IBAN and a
 * description. Everything else, including getInvoiceStatusDescription, comes unchanged from
 * InvoiceDto.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;

public class InvoiceWithAdditionalDataDto extends InvoiceDto implements Serializable, Comparable, Cloneable {
    private String userBankAccountIban;
    private String userBankAccountDescription;

    public String getUserBankAccountIban() {
        return userBankAccountIban;
    }
    public void setUserBankAccountIban(String userBankAccountIban) {
        this.userBankAccountIban = userBankAccountIban;
    }

    public String getUserBankAccountDescription() {
        return userBankAccountDescription;
    }
    public void setUserBankAccountDescription(String userBankAccountDescription) {
        this.userBankAccountDescription = userBankAccountDescription;
    }

    /**
     * Cloning runs through InvoiceDto.clone and on to BasePayableDto, the same chain the parent
     * uses.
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
