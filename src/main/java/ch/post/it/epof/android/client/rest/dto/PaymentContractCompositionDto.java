/*
 * Extends a payment contract with the array of bank accounts that belong to it, so the contract
 * fields and its accounts travel together as one serializable object.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;

public class PaymentContractCompositionDto extends PaymentContract implements Serializable {
    private UserBankAccountOldDto[] accounts;


    public UserBankAccountOldDto[] getAccounts() {
        return accounts;
    }

    public void setAccounts(UserBankAccountOldDto[] accounts) {
        this.accounts = accounts;
    }
}
