/*
 * Declares four termination HTTP endpoints for Retrofit, each under master/api/Termination
 * relative to the base URL of the client that builds the proxy.
 */
package ch.post.it.epof.android.client.rest.account.deletion;

import ch.post.it.epof.android.client.rest.dto.TerminationDto;
import ch.post.it.epof.android.client.rest.dto.TerminationInformationResponseDto;
import ch.post.it.epof.android.client.rest.dto.TerminationStatusResponseDto;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AccountTerminationRetrofitRestService {

    @GET("master/api/Termination/Information")
    Call<TerminationInformationResponseDto> getAccountTerminationInformation();

    @GET("master/api/Termination/Status")
    Call<TerminationStatusResponseDto> getAccountTerminationStatus();

    /**
     * POST and DELETE share one path, so the HTTP method alone separates submitting a termination
     * from withdrawing it.
     */
    @POST("master/api/Termination")
    Call<ResponseBody> accountTermination(@Body TerminationDto terminationDto);

    @DELETE("master/api/Termination")
    Call<ResponseBody> withdrawAccountTermination();
}
