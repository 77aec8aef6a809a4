/*
 * Declares the single Retrofit POST that asks the server to create a data export.
 */
package ch.post.it.epof.android.client.rest.dataexport;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;

public interface DataExportRetrofitRestService {
    @POST("master/api/DataExport")
    Call<ResponseBody> dataExportCreation();
}
