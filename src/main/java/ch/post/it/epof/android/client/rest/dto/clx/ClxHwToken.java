/*
 * Enumerates hardware token kinds, each mapped to an integer key from 0 to 5. fromKey converts a
 * received integer back to a constant through EnumUtils.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum ClxHwToken implements IntKeyEnum, Serializable {
    ClxSentinel(0),
    ZkbIdentyKey(1),
    UbsAccessKey(2),
    EIdentity(3),
    RsaKey(4),
    Cardreader(5),
    ;

    private int mKey;

    ClxHwToken(int key) {
        this.mKey = key;
    }

    @Override
    public int getKey() {
        return mKey;
    }

    public static ClxHwToken fromKey(Integer value) {
        return EnumUtils.fromKey(ClxHwToken.class, value);
    }
}
