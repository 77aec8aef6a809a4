/*
 * Declares the start-up HTTP endpoints for Retrofit, which generates the implementation and
 * resolves these relative paths against its base URL. Each method yields a Call for the wrapper to
 * execute.
 */
package ch.post.it.epof.android.client.rest.system;

import ch.post.it.epof.android.client.oldrest.model.DeviceRegistrationTokenResult;
import ch.post.it.epof.android.client.oldrest.model.EpofMessagesResult;
import ch.post.it.epof.android.client.oldrest.model.RegisterEpofUserResult;
import ch.post.it.epof.android.client.oldrest.model.StartUpUserStatusServiceResult;
import ch.post.it.epof.android.client.rest.dto.DeviceRegisterDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StartUpRetrofitRestService {

    @GET("master/api/user/status/")
    Call<StartUpUserStatusServiceResult> getUserStatus();

    /**
     * The boolean is sent as newsletter=true or newsletter=false in the query string of a POST
     * that has no body.
     */
    @POST("master/api/registration/register")
    Call<RegisterEpofUserResult> registerUser(@Query("newsletter") boolean registerForNewsletter);

    /**
     * The DTO is serialized as the request body by the converter configured on the Retrofit
     * instance.
     */
    @POST("master/api/device/register/")
    Call<DeviceRegistrationTokenResult> deviceRegister(@Body DeviceRegisterDto deviceRegisterDto);

    @GET("master/api/messages/active")
    Call<EpofMessagesResult[]> messages();

}
