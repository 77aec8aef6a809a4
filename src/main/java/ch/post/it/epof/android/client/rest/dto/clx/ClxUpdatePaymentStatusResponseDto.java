package ch.post.it.epof.android.client.rest.dto.clx;

import java.io.Serializable;

/**
 * CLX part of the payment status update answer: the contract, the next meta exchange page and
 * whether the user cancelled.
 */
public class ClxUpdatePaymentStatusResponseDto implements Serializable {

    private int contractId;
    private ClxMetaXchangeDto metaXChange;
    private boolean userCancelled;

    public int getContractId() {
        return contractId;
    }

    public ClxMetaXchangeDto getMetaXChange() {
        return metaXChange;
    }

    public boolean isUserCancelled() {
        return userCancelled;
    }
}
