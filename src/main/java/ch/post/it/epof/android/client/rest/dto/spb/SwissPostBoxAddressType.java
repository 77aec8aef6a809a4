/*
 * Lists the address kinds, each with a fixed integer key for lookup and a string resource id for
 * its displayed label. fromKey turns a stored or received key back into a constant through
 * EnumUtils.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum SwissPostBoxAddressType implements IntKeyEnum, Serializable {

    Normal(0, R.string.spb_address_type_normal),
    PoBox(1, R.string.spb_address_type_pobox),
    MyPost24(2, R.string.spb_address_type_mypost24),
    PickPost(3, R.string.spb_address_type_pickpost),
    PosteRestante(4, R.string.spb_address_type_poste_restante);

    private int mDescriptionResId;
    private int mKey;

    /**
     * Keys are passed in explicitly rather than taken from ordinal(), so reordering the constants
     * keeps each key; a new constant needs a key not yet in use.
     */
    SwissPostBoxAddressType(int key, int freDescriptionResId) {
        this.mKey = key;
        this.mDescriptionResId = freDescriptionResId;
    }

    public static SwissPostBoxAddressType fromKey(Integer key) {
        return EnumUtils.fromKey(SwissPostBoxAddressType.class, key);
    }

    @Override
    public int getKey() {
        return mKey;
    }


    public int getDescriptionResId() {
        return mDescriptionResId;
    }
}
