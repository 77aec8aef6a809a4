/*
 * Two reasons for rejecting a document, keyed 0 and 1; fromKey turns an integer key back into its
 * constant through EnumUtils, and getKey returns the key.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxDocumentRejectedReason implements IntKeyEnum, Serializable {

    NotMyLetter(0),

    ReturnToSender(1);

    /**
     * Set per constant by the constructor, so reordering the constants leaves their keys
     * unchanged.
     */
    private int mKey;

    SwissPostBoxDocumentRejectedReason(int key) {
        this.mKey = key;
    }

    public static SwissPostBoxDocumentRejectedReason fromKey(Integer key) {
        return EnumUtils.fromKey(SwissPostBoxDocumentRejectedReason.class, key);
    }

    @Override
    public int getKey() {
        return mKey;
    }


}
