/*
 * Reports how a status update affected the payments, with keys 0 to 3 for nothing to update, not
 * updated, updated and user cancelled. It fills the paymentStatusChanged field of
 * UpdatePaymentStatusResponseDto, and fromKey maps an integer back through EnumUtils.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum PaymentStatusChanged implements IntKeyEnum, Serializable {

    NothingToUpdate(0),
    NotUpdated(1),
    Updated(2),
    UserCancelled(3),
    ;

    private final int mKey;

    PaymentStatusChanged(int key) {
        this.mKey = key;
    }

    @Override
    public int getKey() {
        return mKey;
    }

    public static PaymentStatusChanged fromKey(Integer value) {
        return EnumUtils.fromKey(PaymentStatusChanged.class, value);
    }

}
