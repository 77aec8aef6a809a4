/*
 * Exposes the data-export request as one blocking call: a Retrofit proxy for the endpoint
 * interface is built, its call is run through the inherited doRestCall, and the raw response body
 * is returned.
 */
package ch.post.it.epof.android.client.rest.dataexport;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;

import okhttp3.ResponseBody;

public class DataExportRestService extends BaseRestService {

    private DataExportRetrofitRestService createDataExportRestService() {
        return createRestService(DataExportRetrofitRestService.class);
    }

    public ResponseBody dataExportCreation() throws BusinessException {
        return doRestCall(createDataExportRestService().dataExportCreation());
    }
}
