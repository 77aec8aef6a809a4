/*
 * Enumerates delivery channels, each with an integer key and a localized name read once from the
 * application's resources when the enum is first loaded; toString returns that name.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("PMD.AtLeastOneConstructor")
public enum MailingChannelType implements Serializable, IntKeyEnum {
    Letter(0, R.string.letter),
    SecuredMail(1, R.string.incaMail),
    Platform(2, R.string.eletter),
    UnsecureMail(3, R.string.mail),
    Undefined(-1, R.string.undefined);

    private static final Logger LOGGER = LoggerFactory.getLogger(MailingChannelType.class);

    private final int mValue;
    private final String mName; // localized name returned by toString()

    public static MailingChannelType fromKey(final Integer key) {
        return EnumUtils.fromKey(MailingChannelType.class, key);
    }

    /**
     * Runs during class initialization, so the application context must already exist before any
     * code touches this enum. The name stays fixed afterwards, even if the locale changes.
     */
    MailingChannelType(int value, int resId) {
        this.mValue = value;
        this.mName = EpofApplication.getAppContext().getResources().getString(resId);
    }

    public int getValue() {
        return this.mValue;
    }

    /**
     * Linear search by key that falls back to Undefined: 1 gives SecuredMail and 5 gives
     * Undefined.
     */
    public static MailingChannelType getByValue(int value) {
        for (MailingChannelType type : MailingChannelType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return Undefined;
    }

    @Override
    public String toString() {
        return this.mName;
    }

    /**
     * Expects the constant name, such as "Platform", not the localized toString text. Null or
     * unknown input returns defaultValue, and only the unknown case logs, at debug level.
     */
    public static MailingChannelType valueOfWithDefault(String value, MailingChannelType defaultValue) {
        MailingChannelType retval = defaultValue;
        try {
            if (value != null) {
                retval = MailingChannelType.valueOf(value);
            }
        }
        catch (IllegalArgumentException e) {
            EpofLog.d(LOGGER, "value of failed", e);
        }
        return retval;
    }

    @Override
    public int getKey() {
        return this.mValue;
    }
}
