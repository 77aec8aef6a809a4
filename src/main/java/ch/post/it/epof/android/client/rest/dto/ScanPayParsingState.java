/*
 * Lists the parsing states of a scan-and-pay item with the integer keys 0, 1 and 2, and fromKey
 * maps a key back to its constant through EnumUtils.fromKey.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum ScanPayParsingState implements IntKeyEnum, Serializable {
    InProcess(0),
    Processed(1),
    ProcessedWithError(2);

    private int key;

    ScanPayParsingState(int key) {
        this.key = key;
    }

    @Override
    public int getKey() {
        return this.key;
    }

    public static ScanPayParsingState fromKey(Integer key) {
        return EnumUtils.fromKey(ScanPayParsingState.class, key);
    }
}
