/*
 * Enumerates who a shipping order is assigned to: the system (key 0) or a user (key 1). fromKey
 * maps a key back via EnumUtils, and getKey returns it.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxShippingOrderAssignee implements IntKeyEnum, Serializable {
    System(0),
    User(1);

    private int mKey;

    SwissPostBoxShippingOrderAssignee(int key) {
        mKey = key;
    }

    public static SwissPostBoxShippingOrderAssignee fromKey(Integer key) {
        return EnumUtils.fromKey(SwissPostBoxShippingOrderAssignee.class, key);
    }

    @Override
    public int getKey() {
        return mKey;
    }

}
