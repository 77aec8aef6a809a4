package ch.post.it.epof.android.client.rest.search;

import ch.post.it.epof.android.client.rest.dto.ListResultDtoOfDocumentSearchDto;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The path has no leading slash, so Retrofit resolves it against the base URL, including any path
 * the base URL has. Null query strings are dropped.
 */
public interface FullTextSearchRetrofitRestService {

    /**
     * @param sortField    The document were sorted by this field
     * @param page         The page number
     * @param pageSize     The page size
     * @param searchString The text to search for
     */
    @GET("master/api/documents/search")
    Call<ListResultDtoOfDocumentSearchDto> fullTextSearch(@Query("sortField") String sortField, @Query("page") int page, @Query("pageSize") int pageSize,
                                                          @Query("sortDirection") String sortDirection, @Query("searchString") String searchString);
}
