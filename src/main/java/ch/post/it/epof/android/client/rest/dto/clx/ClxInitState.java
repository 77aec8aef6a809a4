/*
 * Enumerates contract initialisation outcomes with integer keys 0 to 4, used as the initState of
 * ClxContractDetailDto. fromKey maps an integer back through EnumUtils.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum ClxInitState implements IntKeyEnum, Serializable {
    Ok(0),
    Failed(1),
    Unknown(2),
    NotApplicable(3),
    Partial(4),
    ;

    /**
     * Reordering the constants leaves the exchanged value unchanged, because getKey returns this
     * stored key and not the ordinal.
     */
    private int mKey;

    ClxInitState(int key) {
        this.mKey = key;
    }

    @Override
    public int getKey() {
        return mKey;
    }

    public static ClxInitState fromKey(Integer value) {
        return EnumUtils.fromKey(ClxInitState.class, value);
    }

}
