/*
 * Lists the columns invoices can be sorted by, each with an integer key equal to its ordinal.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum InvoiceSortColumn implements IntKeyEnum {
    Title(0),
    CreditSlipReference(1),
    UserBankAccount(2),
    BeneficiaryName(3),
    ExecutionDate(4),
    Amount(5),
    Currency(6),
    InvoiceStatus(7);

    private static final Logger LOGGER = LoggerFactory.getLogger(InvoiceSortColumn.class);

    private final int mValue;

    private InvoiceSortColumn(final int value) {
        this.mValue = value;
    }

    @SuppressWarnings("SameReturnValue")
    public static InvoiceSortColumn valueOfWithDefault(final String name) {
        InvoiceSortColumn retval = null;

        if (name != null) {
            try {
                retval = InvoiceSortColumn.valueOf(name);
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

    /**
     * Reverse of getKey, done by EnumUtils; for example, key 4 stands for ExecutionDate.
     */
    public static InvoiceSortColumn fromKey(Integer key) {
        return EnumUtils.fromKey(InvoiceSortColumn.class, key);
    }
}
