/*
 * Retrofit declarations for the two invoice search endpoints. The paths are resolved against the
 * base URL of the Retrofit instance that creates the proxy, and each method returns an unexecuted
 * Call.
 */
package ch.post.it.epof.android.client.rest.invoice;

import ch.post.it.epof.android.client.domain.model.InvoiceSortColumn;
import ch.post.it.epof.android.client.domain.model.SortDirection;
import ch.post.it.epof.android.client.rest.dto.InvoiceSearchDto;
import ch.post.it.epof.android.client.rest.dto.PaymentStatusDto;
import ch.post.it.epof.android.client.rest.helper.DateToIfModifiedSince;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * REST client to get the incoming invoices
 */
public interface InvoiceSearchRetrofitService {

	@GET("master/api/PaymentStatus/FilterOptions")
	Call<List<PaymentStatusDto>> getFilterStatuses();

	/**
	 * The query names are sent exactly as written, mixed case included. skip and take carry the
	 * paging offset and the page size. Null arguments are left out, and the date and enum
	 * arguments are turned into strings by Retrofit's string conversion.
	 */
	@GET("master/api/Invoices")
	Call<InvoiceSearchDto> getUserInvoicesByFilters(@Query("Statuses") String statusLst, @Query("ExecutionDateFrom") DateToIfModifiedSince executionDateFrom,
	                                                @Query("ExecutionDateTo") DateToIfModifiedSince executionDateTo, @Query("SearchText") String searchText,
	                                                @Query("sortColumn") InvoiceSortColumn sortColumn, @Query("sortDirection") SortDirection sortDirection,
	                                                @Query("skip") Integer skipLenght, @Query("take") Integer pageSize);


}
