/*
 * Enumerates invoice states, each pairing an integer key with the string resource id of its
 * display label. A key is turned back into a state with fromKey, and the label is shown through
 * getDescriptionResId.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("PMD.AvoidConstantsInterface")
public enum InvoiceStatus implements IntKeyEnum {

    /**
     * Keys run from 0 to 10 in declaration order, equal to the ordinals; appending a constant with
     * the next key keeps that true.
     */
    Undefined(0, R.string.invoicedata_status_undefined),
    Open(1, R.string.invoicedata_status_open),
    Created(2, R.string.invoicedata_status_created),
    Sent(3, R.string.invoicedata_status_sent),
    Paid(4, R.string.invoicedata_status_paid),
    PartiallyPaid(5, R.string.invoicedata_status_partially_paid),
    Rejected(6, R.string.invoicedata_status_rejected),
    Deleted(7, R.string.invoicedata_status_deleted),
    ReadyToPay(8, R.string.invoicedata_status_readytopay),
    DoNotPay(9, R.string.invoicedata_status_donotpay),
    ReOpened(10, R.string.invoicedata_status_reopened);

    private static final Logger LOGGER = LoggerFactory.getLogger(InvoiceStatus.class);

    private final int mValue;
    private final int mDescriptionResId;

    InvoiceStatus(int value, int resId) {
        this.mValue = value;
        this.mDescriptionResId = resId;
    }

    /**
     * Matches the constant name, for example "PartiallyPaid". Unknown names log a warning and give
     * null; a null name gives null without logging.
     */
    public static InvoiceStatus valueOfWithDefault(String name) {
        InvoiceStatus retval = null;

        if (name != null) {
            try {
                retval = InvoiceStatus.valueOf(name);
            }
            catch (IllegalArgumentException e) {
                EpofLog.w(LOGGER, "Unknown enum value as string: " + name);
            }
        }

        return retval;
    }

    /**
     * Returns an R.string id, not text; resolve it with a Context.
     */
    public int getDescriptionResId() {
        return this.mDescriptionResId;
    }

    @Override
    public int getKey() {
        return this.mValue;
    }

    public static InvoiceStatus fromKey(Integer key) {
        return EnumUtils.fromKey(InvoiceStatus.class, key);
    }
}
