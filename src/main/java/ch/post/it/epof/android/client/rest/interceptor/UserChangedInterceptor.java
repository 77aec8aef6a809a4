package ch.post.it.epof.android.client.rest.interceptor;

import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.exception.technical.CallApiWithChangedUsrException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Drops an answer made for another user than the one signed in now: when the user changed while
 * the call ran (header {@code x-klpprofileid} of the request), CallApiWithChangedUsrException is
 * thrown instead of handing on data of the former user.
 */
public class UserChangedInterceptor implements Interceptor {

    private static final String HEADER_PROFILE_ID = "x-klpprofileid";

    @Override
    public Response intercept(Chain chain) throws IOException {
        String callProfileId = chain.request().header(HEADER_PROFILE_ID);
        Response response = chain.proceed(chain.request());
        String currentProfileId = EpofSharedPreferences.getLoggedUserProfileID().getFields();
        if (callProfileId != null && currentProfileId != null && !callProfileId.equals(currentProfileId)) {
            response.close();
            throw new CallApiWithChangedUsrException();
        }
        return response;
    }
}
