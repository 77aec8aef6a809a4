/*
 * Maps the four outcomes of a post box action request to keys 0 through 3 and resolves them back
 * through EnumUtils.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxActionRequestResult implements IntKeyEnum, Serializable {

    /**
     * 0
     */
    Successful(0),
    /**
     * 1
     */
    Possible(1),
    /**
     * 2
     */
    NotPossible(2),
    /**
     * 3
     */
    Failed(3);

    /**
     * JSON Value -> Element mapping
     */
    private int mKey;

    /**
     * Returns the declared key, e.g. 2 for NotPossible, which here equals the constant's position
     * because keys start at 0 without gaps.
     */
    @Override
    public int getKey() {
        return mKey;
    }

    SwissPostBoxActionRequestResult(final int theKey) {
        mKey = theKey;
    }

    public static SwissPostBoxActionRequestResult fromKey(final Integer theKey) {
        return EnumUtils.fromKey(SwissPostBoxActionRequestResult.class, theKey);
    }

}
