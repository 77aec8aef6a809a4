/*
 * Declares one POST endpoint that takes a key query parameter and a JSON body, and returns the raw
 * response body.
 */
package ch.post.it.epof.android.client.rest.analytics;

import ch.post.it.epof.android.client.rest.dto.analytics.VerificationRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AnalyticsDataCheckRetrofitRestService
{
    @POST("androidcheck/v1/attestations/verify")
    Call<ResponseBody> verifyData(@Query(value = "key") String key, @Body VerificationRequest verificationRequest);
}
