/*
 * Wraps the invoice search endpoints. It fetches the status options offered for filtering, and it
 * fetches every invoice that matches a filter by paging through the server 100 records at a time.
 * Each request builds a Retrofit proxy with createRestService and runs it through the inherited
 * doRestCall. getUserInvoicesByFilters gathers all pages into one list. After each non-empty page
 * it can report progress to a sync task, and it stops early if that task has been cancelled.
 */
package ch.post.it.epof.android.client.rest.invoice;

import ch.post.it.epof.android.client.domain.model.InvoiceSearchFilter;
import ch.post.it.epof.android.client.domain.model.InvoiceSortColumn;
import ch.post.it.epof.android.client.domain.model.SortDirection;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.rest.dto.InvoiceSearchDto;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.PaymentStatusDto;
import ch.post.it.epof.android.client.rest.helper.DateToIfModifiedSince;
import ch.post.it.epof.android.client.tasks.InvoiceSearchSyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rest-Service for incoming invoices.
 */
public class InvoiceSearchRestService extends BaseRestService {

	public List<PaymentStatusDto> getFilterStatuses() throws BusinessException {
		InvoiceSearchRetrofitService invoiceSearchRetrofitRestService = createRestService(InvoiceSearchRetrofitService.class);

		return doRestCall(invoiceSearchRetrofitRestService.getFilterStatuses());
	}

	/**
	 * Get the list of invoices corresponding to the filters: status, executionDate and/or the searchText
	 *
	 * @param task    the InvoiceSearchSyncTask receiving the progress, may be null
	 * @param filters the search filters
	 * @return List<InvoiceWithAdditionalDataDto> - the list of individual company invoices.
	 * @throws BusinessException
	 */
	public List<InvoiceWithAdditionalDataDto> getUserInvoicesByFilters(final InvoiceSearchSyncTask task, final InvoiceSearchFilter filters)
			throws BusinessException {

		// Init WS call parameters
		String statutLst = null;
		// The dates stay null unless the filter supplies them, and Retrofit leaves null query
		// values out of the URL.
		DateToIfModifiedSince executionDateFrom = null;
		DateToIfModifiedSince executionDateTo = null;
		String searchTerm = null;

		// Sorting parameters
		InvoiceSortColumn sortColumn = InvoiceSortColumn.ExecutionDate;
		// These defaults (newest execution date first) apply only when no filter is given.
		SortDirection sortDirection = SortDirection.Descending;

		// Prepare parameters
		if (filters != null) {
			if (filters.getExecutionDateFrom() != null) {
				executionDateFrom = new DateToIfModifiedSince(filters.getExecutionDateFrom());
			}

			if (filters.getExecutionDateTo() != null) {
				executionDateTo = new DateToIfModifiedSince(filters.getExecutionDateTo());
			}

			searchTerm = filters.getSearchText();
			statutLst = filters.getStatuses();
			// With a filter, its sort column and direction replace the defaults even when they are
			// null.
			sortColumn = filters.getSortColumn();
			sortDirection = filters.getSortDirection();

		} else {
			// Without a filter, only the default status list is sent, and the dates and search
			// text stay null.
			statutLst = InvoiceSearchFilter.getDefaultStatusComaSeparated();
		}

		final List<InvoiceWithAdditionalDataDto> invoiceWithAdditionalData = new ArrayList<InvoiceWithAdditionalDataDto>();

		// skipCount is the offset of the next page. It grows by the number of records actually
		// returned, so a short page still lines up.
		int skipCount = 0;
		InvoiceSearchDto result;
		// Fetch pages of 100 invoices until the reported total is reached or a page comes back empty
		do {
			InvoiceSearchRetrofitService invoiceSearchRetrofitRestService = createRestService(InvoiceSearchRetrofitService.class);
			// Example: if the total is 250, the calls use skip 0, 100 and 200. The third call
			// returns 50, skipCount becomes 250, which is not below 250, so the loop ends.
			result = doRestCall(invoiceSearchRetrofitRestService.getUserInvoicesByFilters(statutLst, executionDateFrom, executionDateTo, searchTerm, sortColumn, sortDirection,
					skipCount, 100));

			skipCount += result.getData().length;
			if (result.getData().length > 0) {
				invoiceWithAdditionalData.addAll(Arrays.asList(result.getData()));
				if (task != null) {
					// Each update publishes the whole list gathered so far, not just the new page.
					task.publishInvoiceSearchSyncProgress(new InvoiceSearchSyncTask.Result(invoiceWithAdditionalData));
					if (task.isCancelled()) {
						// On cancellation the partial list gathered so far is returned.
						return invoiceWithAdditionalData;
					}
				}
			}

		} while (result.getData().length > 0 && skipCount < result.getTotal());

		return invoiceWithAdditionalData;
	}
}
