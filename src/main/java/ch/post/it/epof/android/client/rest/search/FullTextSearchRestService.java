/*
 * Runs a paged, sorted full-text document search by creating a Retrofit proxy of
 * FullTextSearchRetrofitRestService and passing its Call to the inherited doRestCall, whose
 * converted ListResultDtoOfDocumentSearchDto is returned.
 */
package ch.post.it.epof.android.client.rest.search;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.rest.dto.ListResultDtoOfDocumentSearchDto;

public class FullTextSearchRestService extends BaseRestService {

    private FullTextSearchRetrofitRestService createFullTextSearchRestService() {
        return createRestService(FullTextSearchRetrofitRestService.class);
    }

    /**
     * Each argument goes straight into the query parameter of the same name; nothing is checked
     * here.
     */
    public ListResultDtoOfDocumentSearchDto fullTextSearch(String sortField, int page, int pageSize, String sortDirection, String searchString) throws BusinessException {
        return doRestCall(createFullTextSearchRestService().fullTextSearch(sortField, page, pageSize, sortDirection, searchString));
    }
}
