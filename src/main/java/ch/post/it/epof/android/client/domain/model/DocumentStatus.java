/*
 * Enumerates document states, each with a fixed integer key. A state is found by constant name
 * through valueOfWithDefault, or by key through EnumUtils.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Document status enum
 */
public enum DocumentStatus implements IntKeyEnum {
    New(0),
    Delivered(1),
    Attachment(2);

    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentStatus.class);

    private final int mValue;

    private DocumentStatus(int value) {
        mValue = value;
    }

    /**
     * Gives null for a null name and for an unmatched name, logging only the unmatched case. For
     * example, "Delivered" gives Delivered and "delivered" gives null.
     */
    public static DocumentStatus valueOfWithDefault(String value) {
        DocumentStatus result = null;
        try {
            if (value != null) {
                result = DocumentStatus.valueOf(value);
            }
        } catch (IllegalArgumentException e) {
            EpofLog.w(LOGGER, "Unknown enum value as string: " + value);
        }
        return result;
    }

    @Override
    public int getKey() {
        return mValue;
    }

    /**
     * Key lookup is done by EnumUtils, so the result for an unknown key depends on that helper.
     */
    public static DocumentStatus fromKey(Integer key) {
        return EnumUtils.fromKey(DocumentStatus.class, key);
    }
}
