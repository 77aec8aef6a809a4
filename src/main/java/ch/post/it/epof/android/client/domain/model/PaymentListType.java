/*
 * Enumerates payment list kinds with integer keys equal to their ordinals, resolvable by key
 * through fromKey or by constant name through valueOfWithDefault.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum PaymentListType implements IntKeyEnum {
    Undefined(0), Simple(1), Order(2), Transmit(3), Multiple(4);

    private static final Logger LOGGER = LoggerFactory.getLogger(PaymentListType.class);

    private final int mValue;

    PaymentListType(final int value) {
        this.mValue = value;
    }

    /**
     * Matches names such as "Multiple". Unknown names log a warning and give null; a null name
     * gives null without logging.
     */
    @SuppressWarnings("SameReturnValue")
    public static PaymentListType valueOfWithDefault(final String name) {
        PaymentListType retval = null;

        if (name != null) {
            try {
                retval = PaymentListType.valueOf(name);
            }
            catch (IllegalArgumentException e) {
                EpofLog.w(LOGGER, "Unknown enum value as string: " + name);
            }
        }

        return retval;
    }

    @Override
    public int getKey() {
        return this.mValue;
    }

    public static PaymentListType fromKey(Integer key) {
        return EnumUtils.fromKey(PaymentListType.class, key);
    }
}
