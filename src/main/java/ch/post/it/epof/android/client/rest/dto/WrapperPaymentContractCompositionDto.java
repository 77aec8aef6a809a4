/*
 * Serializable holder for a list of PaymentContractCompositionDto; the caller's list is stored and
 * returned as the same reference, and the field is package-private.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;
import java.util.List;

public class WrapperPaymentContractCompositionDto implements Serializable {
    List<PaymentContractCompositionDto> mCurrentEpayAccounts;

    public WrapperPaymentContractCompositionDto(List<PaymentContractCompositionDto> currentEPayAccounts) {
        mCurrentEpayAccounts = currentEPayAccounts;
    }

    public List<PaymentContractCompositionDto> getCurrentEpayAccounts() {
        return mCurrentEpayAccounts;
    }
}
