/*
 * Enumerates billing account states, each tied to an explicit integer key that fromKey maps back
 * to a constant through EnumUtils; the keys run from 0 to 5 in declaration order.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxBillingAccountStatus implements IntKeyEnum, Serializable {

    OnlinePayment(0),

    KurepoInProgressInKlp(1),

    KurepoActivated(2),

    KurepoRejected(3),

    FraLizInPorgress(4),

    KurepoInProgressInSpb(5);


    private int mKey;

    /**
     * The key is fixed per constant here, so moving a constant in the list does not change its
     * key.
     */
    SwissPostBoxBillingAccountStatus(int key) {
        this.mKey = key;
    }

    public static SwissPostBoxBillingAccountStatus fromKey(Integer key) {
        return EnumUtils.fromKey(SwissPostBoxBillingAccountStatus.class, key);
    }

    @Override
    public int getKey() {
        return mKey;
    }


}
