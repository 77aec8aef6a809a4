/*
 * Declares the POST endpoint that receives the analytics JSON as a prebuilt request body.
 */
package ch.post.it.epof.android.client.rest.analytics;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AnalyticsRetrofitRestService
{
    @POST("master/api/device/analytics")
    Call<ResponseBody> sendData(@Body RequestBody body);
}
