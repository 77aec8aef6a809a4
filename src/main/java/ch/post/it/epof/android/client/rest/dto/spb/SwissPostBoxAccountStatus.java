/*
 * Maps each account status to its integer key in JSON, and back via fromKey. Keys run 0 to 7 and
 * then 10 to 12, so 8 and 9 belong to no constant.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxAccountStatus implements IntKeyEnum, Serializable {

    /**
     * 0
     */
    IdentityPending(0),
    /**
     * 1
     */
    Active(1),
    /**
     * 2
     */
    IdentityExpired(2),
    /**
     * 3
     */
    DismissalDeadlineStarted(3),
    /**
     * 4
     */
    DismissalDeadlineReached(4),
    /**
     * 5
     */
    DismissalStarted(5),
    /**
     * 6
     */
    DismissalDone(6),
    /**
     * 7
     */
    DismissalStopped(7),
    /**
     * 10
     */
    LockedCreditCard(10),
    /**
     * 11
     */
    LockedBar(11),
    /**
     * 12
     */
    LockedByCustomerSupport(12);

    /**
     * JSON Value -> Element mapping
     */
    private int mKey;

    /**
     * Returns the key given in the constant's declaration, e.g. 10 for LockedCreditCard.
     */
    @Override
    public int getKey() {
        return mKey;
    }

    SwissPostBoxAccountStatus(final int theKey) {
        mKey = theKey;
    }

    /**
     * Lookup by key is delegated to EnumUtils with this enum's class.
     */
    public static SwissPostBoxAccountStatus fromKey(final Integer theKey) {
        return EnumUtils.fromKey(SwissPostBoxAccountStatus.class, theKey);
    }
}
