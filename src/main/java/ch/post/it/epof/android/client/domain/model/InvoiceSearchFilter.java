/*
 * Carries invoice search criteria (text, sort column and direction, payment statuses and an
 * execution date range) and turns the status selection into comma-separated strings. The status
 * list comes in through setPaymentStatus, and isPaymentSelected and getStatuses iterate it, so it
 * must be set before either is called. Static helpers expose a fixed default set of three
 * payment-history state names, both with and without their common prefix.
 */
package ch.post.it.epof.android.client.domain.model;

import ch.post.it.epof.android.client.rest.dto.PaymentStatusDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InvoiceSearchFilter implements Serializable {

    /**
     * Prefix shared by the default status names: getDefaultStatusComaSeparated strips it and
     * isDefaultStatusName keeps it.
     */
    private static final String PAYMENT_STATUS_NAME_PREFIX = "PaymentHistoryState_";
    private static final String PAYMENT_HISTORY_STATE_OPEN =
        PAYMENT_STATUS_NAME_PREFIX + "Open";
    private static final String PAYMENT_HISTORY_STATE_READYTOPAY =
        PAYMENT_STATUS_NAME_PREFIX + "ReadyToPay";
    private static final String PAYMENT_HISTORY_STATE_REJECTED =
        PAYMENT_STATUS_NAME_PREFIX + "Rejected";

    private static final String STATUS_NAME_SEPARATOR = ",";

    private String searchText;
    private SortDirection sortDirection;
    private InvoiceSortColumn sortColumn;
    private List<PaymentStatusDto> mPaymentStatus;
    private Date executionDateFrom;
    private Date executionDateTo;

    public Date getExecutionDateFrom() {
        return executionDateFrom;
    }

    public void setExecutionDateFrom(Date executionDateFrom) {
        this.executionDateFrom = executionDateFrom;
    }

    public Date getExecutionDateTo() {
        return executionDateTo;
    }

    public void setExecutionDateTo(Date executionDateTo) {
        this.executionDateTo = executionDateTo;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public InvoiceSortColumn getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(InvoiceSortColumn sortColumn) {
        this.sortColumn = sortColumn;
    }

    public SortDirection getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(SortDirection sortDirection) {
        this.sortDirection = sortDirection;
    }

    public List<PaymentStatusDto> getPaymentStatus() {
        return mPaymentStatus;
    }

    public void setPaymentStatus(List<PaymentStatusDto> paymentStatus) {
        mPaymentStatus = paymentStatus;
    }

    /**
     * Matches by id rather than by object identity; the first entry with an equal id decides, and
     * a status absent from the list counts as not selected.
     */
    public boolean isPaymentSelected(PaymentStatusDto status)
    {
        for (PaymentStatusDto st: mPaymentStatus)
        {
            if (st.getId().equals(status.getId()))
            {
                return st.isSelected();
            }
        }
        return false;
    }

    private static List<String> getDefaultStatusNames()
    {
        ArrayList<String> result = new ArrayList<>();
        result.add(PAYMENT_HISTORY_STATE_OPEN);
        result.add(PAYMENT_HISTORY_STATE_READYTOPAY);
        result.add(PAYMENT_HISTORY_STATE_REJECTED);
        return result;
    }

    /**
     * Case-insensitive comparison against the prefixed names: "paymenthistorystate_open" matches,
     * but plain "Open" does not.
     */
    public static boolean isDefaultStatusName(String statusName)
    {
        for (String n: getDefaultStatusNames())
        {
            if (n.equalsIgnoreCase(statusName))
                return true;
        }
        return false;
    }

    /**
     * Joins getStatusService of the selected entries in list order. If selected entries have
     * service names A and B and a third is unselected, the result is "A,B"; with nothing selected
     * it is an empty string.
     */
    public String getStatuses()
    {
        StringBuilder result = new StringBuilder();
        for (PaymentStatusDto r: mPaymentStatus)
        {
            if (!r.isSelected()) continue;

            // The separator goes only before the second and later entries, so no trailing comma
            // appears.
            if (result.length() > 0)
            {
                result.append(STATUS_NAME_SEPARATOR);
            }

            result.append(r.getStatusService());
        }
        return result.toString();
    }

    public static String getDefaultStatusComaSeparated()
    {
        StringBuilder res = new StringBuilder();
        for (String id: getDefaultStatusNames())
        {
            res.append(id);
            res.append(STATUS_NAME_SEPARATOR);
        }
        // Trace: the loop builds
        // "PaymentHistoryState_Open,PaymentHistoryState_ReadyToPay,PaymentHistoryState_Rejected,",
        // the replace leaves "Open,ReadyToPay,Rejected,", and the substring drops the final comma.
        String statusNames = res.toString().replace(PAYMENT_STATUS_NAME_PREFIX, "");
        return statusNames.substring(0, statusNames.length() - 1);
    }

    /**
     * Sorts by execution date, newest first; the search text, statuses and dates stay null.
     */
    public static InvoiceSearchFilter createDefault()
    {
        InvoiceSearchFilter defaultFilter = new InvoiceSearchFilter();
        defaultFilter.setSortColumn(InvoiceSortColumn.ExecutionDate);
        defaultFilter.setSortDirection(SortDirection.Descending);
        return defaultFilter;
    }
}
