/*
 * Declares the system HTTP endpoints for Retrofit, which generates the implementation and resolves
 * the relative paths against its base URL. Values named by @Path are substituted into the URL
 * template.
 */
package ch.post.it.epof.android.client.rest.system;

import ch.post.it.epof.android.client.rest.dto.SystemValueDto;
import ch.post.it.epof.android.client.rest.dto.UserTermsAndConditionsStateResponseDto;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SystemRetrofitRestService {

    @GET("master/api/SystemParameters/{keys}")
    Call<List<SystemValueDto>> getSystemValues(@Path("keys") String commaSeparatedKeysList);

    /**
     * Both key and language are required path values. If either is null, Retrofit throws
     * IllegalArgumentException when it builds the request.
     */
    @GET("master/api/AGBLink/{key}/{language}")
    Call<String> getAGBLinkValues(@Path("key") String key, @Path("language") String language);

    @GET("master/api/TermsAndConditions/{termsType}")
    Call<UserTermsAndConditionsStateResponseDto> termsAndConditionsState(@Path("termsType") int termsType);

    /**
     * The accept request is a POST with no body. Its JSON response is decoded as a JSONObject.
     */
    @POST("master/api/TermsAndConditions/{termsType}/Accept")
    Call<JSONObject> setTermsAndConditionsState(@Path("termsType") int termsType);

    @GET("master/api/TermsAndConditions/UpcomingGTCValidityDate")
    Call<String> termsAndConditionsUpcomingGTCValidityDate();

}
