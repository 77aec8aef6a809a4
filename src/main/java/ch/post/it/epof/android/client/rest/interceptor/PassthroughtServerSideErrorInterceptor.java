package ch.post.it.epof.android.client.rest.interceptor;

import ch.post.it.epof.android.client.exception.ServerSideErrorExtractor;
import ch.post.it.epof.android.client.exception.business.GenericServerValidationsErrorException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Passes a server-side error (status 5xx with a JSON error body) through to the caller as
 * GenericServerValidationsErrorException (list of errors) or GenericServerErrorException (single
 * error). Other answers go on unchanged to the REST services' own status handling.
 */
public class PassthroughtServerSideErrorInterceptor implements Interceptor {

    private static final long MAX_ERROR_BODY = 1024L * 1024L;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() < 500 || !isJson(response)) {
            return response;
        }
        ServerSideErrorExtractor.ServerSideErrorInfo info;
        try {
            // throws GenericServerErrorException for a single error
            info = ServerSideErrorExtractor.getServerSideErrorInfo(response.peekBody(MAX_ERROR_BODY).string());
        } catch (JSONException e) {
            return response;
        } catch (IOException | RuntimeException e) {
            response.close();
            throw e;
        }
        if (info == null) {
            return response;
        }
        response.close();
        throw GenericServerValidationsErrorException.build(info);
    }

    private static boolean isJson(Response response) {
        MediaType contentType = response.body() == null ? null : response.body().contentType();
        return contentType != null && "json".equalsIgnoreCase(contentType.subtype());
    }
}
