/*
 * Enumerates profile states with fixed integer keys. The keys are not contiguous: they run 0 to 3,
 * then jump to 6 and 12, so a key such as 4 matches no constant here. fromKey delegates the lookup
 * to EnumUtils.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxProfileStatus implements IntKeyEnum, Serializable {
    IdentityPending(0),
    Active(1),
    IdentityExpired(2),
    InvitationSent(3),
    DismissalDone(6),
    LockedByCustomerSupport(12);

    private int mKey;

    SwissPostBoxProfileStatus(int key) {
        mKey = key;
    }

    public static SwissPostBoxProfileStatus fromKey(Integer key) {
        return EnumUtils.fromKey(SwissPostBoxProfileStatus.class, key);
    }

    @Override
    public int getKey() {
        return mKey;
    }

}
