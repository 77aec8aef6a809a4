/*
 * Enumerates the four kinds of message parameter, keyed 0 to 3. fromKey resolves a key to its
 * constant via EnumUtils, and getKey returns the key for the IntKeyEnum contract.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxMessageParameterType implements IntKeyEnum, Serializable {
    Text(0),
    TextToTranslate(1),
    Date(2),
    DateTime(3);

    private int mKey;

    SwissPostBoxMessageParameterType(int key) {
        mKey = key;
    }

    public static SwissPostBoxMessageParameterType fromKey(Integer key) {
        return EnumUtils.fromKey(SwissPostBoxMessageParameterType.class, key);
    }

    @Override
    public int getKey() {
        return mKey;
    }

}
