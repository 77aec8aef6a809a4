/*
 * Fetches the filter statuses from the invoice search service, marks each one selected or not,
 * then sorts that same list and returns it. init sets the filter that computeResult reads; if init
 * is never called, the filter stays null and the defaults decide.
 */
package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.domain.comparator.PaymentStatusDtoComparator;
import ch.post.it.epof.android.client.domain.model.InvoiceSearchFilter;
import ch.post.it.epof.android.client.rest.dto.PaymentStatusDto;
import ch.post.it.epof.android.client.rest.invoice.InvoiceSearchRestService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Loads the payment statuses offered as filter options, sorted by their order. Each status is
 * selected as in the given filter; a filter without statuses selects the default ones.
 */
@EBean
public class PaymentStatusLoader extends AbstractAsyncTaskLoader<List<PaymentStatusDto>> {

    @Bean
    protected InvoiceSearchRestService mInvoiceSearchRestService;

    private InvoiceSearchFilter mFilter;

    public PaymentStatusLoader(Context context) {
        super(context);
    }

    public void init(InvoiceSearchFilter filter) {
        mFilter = filter;
    }

    @Override
    public List<PaymentStatusDto> computeResult() throws Exception {
        List<PaymentStatusDto> statuses = mInvoiceSearchRestService.getFilterStatuses();
        // Decided once for the whole list, so either every status follows the defaults or every
        // status follows the filter's own choice.
        boolean useDefault = mFilter == null || mFilter.getPaymentStatus() == null;
        // Entries are matched exactly against getStatusService, so the string must hold codes
        // split by bare commas: "A,B" gives [A, B].
        List<String> defaultStatuses = Arrays.asList(InvoiceSearchFilter.getDefaultStatusComaSeparated().split(","));
        for (PaymentStatusDto status : statuses) {
            status.setSelected(useDefault ? defaultStatuses.contains(status.getStatusService())
                    : mFilter.isPaymentSelected(status));
        }
        // Sorting comes after selection and reorders the service's list in place; the returned
        // list is that same object.
        Collections.sort(statuses, new PaymentStatusDtoComparator());
        return statuses;
    }
}
