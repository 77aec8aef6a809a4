/*
 * Two-valued enum keyed for integer lookup: System has key 1 and User has key 2, so each key is
 * one above its ordinal.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({
                      "PMD.AtLeastOneConstructor",
                      "PMD.AvoidConstantsInterface"
                  })
public enum InvoiceStatusOwner implements IntKeyEnum {
    // Inside this enum body the simple name System refers to this constant, so java.lang.System
    // has to be written fully qualified here.
    System(1),
    User(2);

    private static final Logger LOGGER = LoggerFactory.getLogger(InvoiceStatusOwner.class);

    private final int mValue;

    InvoiceStatusOwner(final int value) {
        this.mValue = value;
    }

    // Unknown names log a warning and return null; a null name returns null.
    public static InvoiceStatusOwner valueOfWithDefault(final String name) {
        InvoiceStatusOwner retval = null;

        if (name != null) {
            try {
                retval = InvoiceStatusOwner.valueOf(name);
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

    public static InvoiceStatusOwner fromKey(Integer key) {
        return EnumUtils.fromKey(InvoiceStatusOwner.class, key);
    }
}
