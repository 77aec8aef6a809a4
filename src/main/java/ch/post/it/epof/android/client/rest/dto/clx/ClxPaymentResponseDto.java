/*
 * Condenses the fields of a payment response into one ClxPaymentStatus through getStatus.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.ui.utils.StringUtils;

public class ClxPaymentResponseDto extends ClxPaymentDto {

    /**
     * The checks run in order, so a pending interactive step wins over cancellation, and both win
     * over the transfer flags. For example, a transferred flag of TRUE with a non-empty batch id
     * matches no branch and yields Undefined, as does a null transferred flag when nothing else
     * matches.
     */
    public ClxPaymentStatus getStatus() {
        if (metaXChange != null) {
            return ClxPaymentStatus.NeedsInput;
        } else if (Boolean.TRUE.equals(getUserCancelled())) {
            return ClxPaymentStatus.Canceled;
        } else if (Boolean.TRUE.equals(paymentTransfered) && StringUtils.isEmpty(batchId)) {
            return ClxPaymentStatus.Transferred;
        } else if (Boolean.FALSE.equals(paymentTransfered) && StringUtils.isNotEmpty(batchId)) {
            return ClxPaymentStatus.Transferring;
        } else if (Boolean.FALSE.equals(paymentTransfered) && StringUtils.isEmpty(batchId)) {
            return ClxPaymentStatus.Error;
        }
        return ClxPaymentStatus.Undefined;
    }

    public enum ClxPaymentStatus {
        Undefined,
        NeedsInput,
        Transferring,
        Transferred,
        Canceled,
        Error,
    }
}
