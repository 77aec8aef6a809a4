/*
 * Process-wide holder for the payment contract list, created lazily and shared through
 * getInstance.
 */
package ch.post.it.epof.android.client.ui.payments;

import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;

import java.io.Serializable;
import java.util.List;

/**
 * Data holder for ePayment contract data.
 */
@SuppressWarnings("PMD.ClassNamingConventions")
public final class EPayAccountsManagementData implements Serializable {

    /**
     * Stays null until a caller assigns it.
     */
    public List<PaymentContractCompositionDto> paymentContracts;

    static transient EPayAccountsManagementData instance_;


    private EPayAccountsManagementData() { }


    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized EPayAccountsManagementData getInstance() {
        if (instance_ == null) {
            instance_ = new EPayAccountsManagementData();
        }
        return instance_;
    }

}
