/*
 * Two charging types, keyed 0 and 1; fromKey resolves an integer key to its constant through
 * EnumUtils, and getKey gives the key back.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxChargingType implements IntKeyEnum, Serializable {

    Kreditkarte(0),

    Monthly(1);

    private int mKey;

    SwissPostBoxChargingType(int key) {
        this.mKey = key;
    }

    public static SwissPostBoxChargingType fromKey(Integer key) {
        return EnumUtils.fromKey(SwissPostBoxChargingType.class, key);
    }

    @Override
    public int getKey() {
        return mKey;
    }


}
