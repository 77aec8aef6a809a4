/*
 * Gives the state of a payment status job with keys 0 to 4. UpdatePaymentStatusResponseDto maps
 * each constant one-to-one to the ClxRequestStatus of the same name, and fromKey maps an integer
 * back through EnumUtils.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum PaymentStatusJobStatus implements IntKeyEnum, Serializable {

    Pending(0),
    InProgress(1),
    NeedsInput(2),
    Completed(3),
    CompletedWithErrors(4),
    ;

    private final int mKey;

    PaymentStatusJobStatus(int key) {
        this.mKey = key;
    }

    @Override
    public int getKey() {
        return mKey;
    }

    public static PaymentStatusJobStatus fromKey(Integer value) {
        return EnumUtils.fromKey(PaymentStatusJobStatus.class, value);
    }

}
