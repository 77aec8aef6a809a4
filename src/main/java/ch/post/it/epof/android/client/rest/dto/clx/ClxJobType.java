/*
 * Distinguishes the two job kinds a payment can carry, payment with key 0 and status update with
 * key 1. fromKey maps an integer back through EnumUtils.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum ClxJobType implements IntKeyEnum, Serializable {
    Payment(0),
    StatusUpdate(1),
    ;

    private int mKey;

    ClxJobType(int key) {
        this.mKey = key;
    }

    @Override
    public int getKey() {
        return mKey;
    }

    public static ClxJobType fromKey(Integer value) {
        return EnumUtils.fromKey(ClxJobType.class, value);
    }
}
