/*
 * Groups sessions into categories with integer keys 0 to 12, used as the group of ClxSessionDto.
 * fromKey maps an integer back to a constant through EnumUtils.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum ClxSessionGroup implements IntKeyEnum, Serializable {
    InAccountData(0),
    InProtocol(1),
    InCollectionData(2),
    InEDoc(3),
    InExchangeRate(4),
    InMT3xx(5),
    InMT5xx(6),
    InMT900910(7),
    InOther(8),
    OutPayment(9),
    OutDebitDirect(10),
    OutOther(11),
    Other(12),

    ;

    private int mKey;

    ClxSessionGroup(int key) {
        this.mKey = key;
    }

    @Override
    public int getKey() {
        return mKey;
    }

    public static ClxSessionGroup fromKey(Integer value) {
        return EnumUtils.fromKey(ClxSessionGroup.class, value);
    }
}
