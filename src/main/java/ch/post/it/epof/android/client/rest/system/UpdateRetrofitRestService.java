/*
 * Declares one Retrofit endpoint that fetches update information for a given Android version
 * string, which is placed in the path under mprofile rather than master.
 */
package ch.post.it.epof.android.client.rest.system;

import ch.post.it.epof.android.client.oldrest.model.UpdateResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface UpdateRetrofitRestService {

    @GET("mprofile/api/init/updates/android/{version}")
    Call<UpdateResult> getUpdateInformation(@Path(value = "version") String versionNumber);

}
