/*
 * Enumerates the three e-mail delivery modes, each carrying a fixed integer key from 0 to 2.
 * fromKey hands the key-to-constant lookup to EnumUtils, and getKey returns the key for the
 * IntKeyEnum contract.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxEmailDeliveryType implements IntKeyEnum, Serializable {
    None(0),
    Email(1),
    SecureEmail(2);

    private int mKey;

    SwissPostBoxEmailDeliveryType(int key) {
        mKey = key;
    }

    public static SwissPostBoxEmailDeliveryType fromKey(Integer key) {
        return EnumUtils.fromKey(SwissPostBoxEmailDeliveryType.class, key);
    }

    @Override
    public int getKey() {
        return mKey;
    }
}
