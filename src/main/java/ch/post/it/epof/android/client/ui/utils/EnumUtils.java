/*
 * Finds an enum constant by its integer key with a linear scan of the constants, returning the
 * first match; a null key or one that matches no constant logs a warning and gives null.
 */
package ch.post.it.epof.android.client.ui.utils;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static utility class for the enums
 */
public final class EnumUtils {

    /** Logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(EnumUtils.class);

    private EnumUtils() {
    }

    public static <T extends Enum<? extends T> & IntKeyEnum> T fromKey(Class<T> enumType, Integer key1) {
        if (key1 != null) {
            for (T ele : enumType.getEnumConstants()) {
                if (ele.getKey() == key1) {
                    return ele;
                }
            }
        }

        // Reached both for a null key and for a key that no constant has.
        EpofLog.w(LOGGER, "Unknown enum value as int: " + key1 + " for class: " + enumType);
        return null;
    }
}
