/*
 * Declares the logout endpoint as a DELETE that carries the device token in the deviceTokenId
 * query parameter. Retrofit omits the parameter when the token is null.
 */
package ch.post.it.epof.android.client.rest.system;

import ch.post.it.epof.android.client.rest.dto.ResponseStatusDto;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Query;

public interface UserSessionRetrofitRestService {

    @DELETE("master/api/logout")
    Call<ResponseStatusDto> logout(@Query("deviceTokenId") String deviceTokenId);

}
