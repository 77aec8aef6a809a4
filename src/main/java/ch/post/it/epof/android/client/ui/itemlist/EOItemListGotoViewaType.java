/*
 * Enum whose constants carry an int key, -1 for no action and 0 for the digital-senders view;
 * fromKey finds the constant for a key through EnumUtils.
 */
package ch.post.it.epof.android.client.ui.itemlist;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum EOItemListGotoViewaType implements IntKeyEnum, Serializable {
    EOItemListGotoViewNoAction(-1),
    EOItemListGotoViewMyDigitalSenders(0);

    private int mKey;

    EOItemListGotoViewaType(int key) {
        this.mKey = key;
    }

    @Override
    public int getKey() {
        return this.mKey;
    }

    public static EOItemListGotoViewaType fromKey(Integer key) {
        return EnumUtils.fromKey(EOItemListGotoViewaType.class, key);
    }
}
