/*
 * Enumerates document classes, each with a fixed integer key. A class can be looked up by its
 * constant name through valueOfWithDefault, or by its integer key through EnumUtils.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Document class enum
 */
public enum DocumentClass implements IntKeyEnum {
    /**
     * Unknown uses -1, and the other constants take the consecutive keys 1 to 13.
     */
    Unknown(-1), Invoice(1), Offer(2), Proposal(3), Information(4), EPaper(5), Contract(6), Send(7), Email(
            8), File(9), FileInvoice(10), PrivateBusinessAttachment(11), SwissPostBox(12), SwissPostBoxInvoice(
                    13);

    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentClass.class);

    private final int mValue;

    private DocumentClass(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Returns null, not Unknown, when the name is null or matches no constant, and logs a warning
     * for an unmatched name. Because valueOf is case-sensitive, "Invoice" gives Invoice but
     * "invoice" gives null.
     */
    public static DocumentClass valueOfWithDefault(String value) {
        DocumentClass result = null;
        try {
            if (value != null) {
                result = DocumentClass.valueOf(value);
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
     * Delegates to EnumUtils, so what an unmatched or null key yields is decided there.
     */
    public static DocumentClass fromKey(Integer key) {
        return EnumUtils.fromKey(DocumentClass.class, key);
    }
}
