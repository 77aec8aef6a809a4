/*
 * Five OCR states, each bound to an explicit integer key from 0 to 4; fromKey maps a key back
 * through EnumUtils.fromKey.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

public enum OcrStatus implements IntKeyEnum, Serializable {
    None(0),
    Queued(1),
    InProcess(2),
    Processed(3),
    ProcessedWithError(4)
    ;

    /**
     * Because keys are set explicitly, reordering the constants leaves each key unchanged, unlike
     * ordinal().
     */
    private int mKey;

    private OcrStatus(int key) {
        mKey = key;
    }

    @Override
    public int getKey() {
        return mKey;
    }

    public static OcrStatus fromKey(Integer key) {
        return EnumUtils.fromKey(OcrStatus.class, key);
    }
}
