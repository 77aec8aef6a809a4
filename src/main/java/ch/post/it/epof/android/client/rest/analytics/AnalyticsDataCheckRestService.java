/*
 * Sends a token to a fixed Google API host for verification and returns the raw response body as a
 * string. The method returns null if the response is not successful or if anything throws.
 */
package ch.post.it.epof.android.client.rest.analytics;

import ch.post.it.epof.android.client.rest.dto.analytics.VerificationRequest;
import ch.post.it.epof.android.client.utils.EpofLog;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AnalyticsDataCheckRestService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AnalyticsDataCheckRestService.class);

    public String verifyData(String token)
    {
        String tokenSignature = null;
        try
        {
            // A new Retrofit client is built on every call, and the Gson converter turns the
            // VerificationRequest into the JSON body.
            Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.googleapis.com")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

            AnalyticsDataCheckRetrofitRestService service = retrofit.create(AnalyticsDataCheckRetrofitRestService.class);

            Call<ResponseBody> call = service.verifyData("YOUR_API_KEY", new VerificationRequest(token));

            //synchronous call
            final Response<ResponseBody> response = call.execute();
            if (response.isSuccessful())
            {
                // Reads the whole body into one string; only a 2xx response reaches this line.
                tokenSignature = response.body().string();
            }
        } catch (Exception e)
        {
            // Any failure, from building the client to reading the body, is only logged at debug
            // level, and null is returned.
            EpofLog.d(LOGGER, "Error calling service", e);
        }

        return tokenSignature;
    }
}
