/*
 * Three parsing states, each bound to an explicit integer key 0, 1 or 2; fromKey maps a key back
 * through EnumUtils.fromKey.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum InvoiceParsingState implements IntKeyEnum, Serializable {
    Unparsed(0),
    ParsedWithoutErrors(1),
    ParsedWithErrors(2)
    ;

    /**
     * Because keys are set explicitly, reordering the constants leaves each key unchanged, unlike
     * ordinal().
     */
    private int mKey;

    private InvoiceParsingState(int key) {
        mKey = key;
    }

    @Override
    public int getKey() {
        return mKey;
    }

    public static InvoiceParsingState fromKey(Integer key) {
        return EnumUtils.fromKey(InvoiceParsingState.class, key);
    }
}
