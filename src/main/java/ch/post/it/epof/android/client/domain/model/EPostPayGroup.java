/*
 * Represents a group entry in the payment account list, reusing every field of EPostPay.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.PaymentContract;

/**
 * Inherits EPostPayItem from EPostPay, so repeating it in the implements clause adds no methods.
 */
public class EPostPayGroup extends EPostPay implements EPostPayItem {

    public EPostPayGroup() {
    }

    public EPostPayGroup(String pePaimentGroup,
                         String pePaymentAccountID,
                         String pePaymentAccount,
                         String pePaymentAccountNumber,
                         PaymentContract pPaymentContract,
                         String pePaymentAccountDescription) {
        // Fixes isDefault to false and sets the id and all four owner fields to null. As a result,
        // getAccountId on a group returns null.
        super(pePaimentGroup,
                pePaymentAccountID,
                pePaymentAccount,
                pePaymentAccountNumber,
                false,
                null,
                pPaymentContract,
                pePaymentAccountDescription,
                null,
                null,
                null,
                null);

    }


}
