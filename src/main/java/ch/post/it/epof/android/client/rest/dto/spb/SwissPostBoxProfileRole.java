/*
 * Enumerates the three roles a profile can hold, keyed 0 to 2. fromKey looks a key up through
 * EnumUtils, and getKey returns it for the IntKeyEnum contract.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxProfileRole implements IntKeyEnum, Serializable {
    Owner(0),
    Administrator(1),
    Employee(2);

    private int mKey;

    SwissPostBoxProfileRole(int key) {
        mKey = key;
    }

    public static SwissPostBoxProfileRole fromKey(Integer key) {
        return EnumUtils.fromKey(SwissPostBoxProfileRole.class, key);
    }

    @Override
    public int getKey() {
        return mKey;
    }

}
