/*
 * Sends a map of analytics values to the server as one JSON object. The values "true" and "false"
 * are each replaced by an uppercase hex MD5 digest of the key joined with a fixed suffix, a
 * different one for each. Any other value is sent unchanged. The digest is set up in init after
 * injection, and the Retrofit proxy is built lazily on first use and then cached; tests can
 * replace it with a substitute.
 */
package ch.post.it.epof.android.client.rest.analytics;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

@EBean
public class AnalyticsRestService extends BaseRestService {

    //region --------------------------  Properties  -----------------------------------------------------

    private AnalyticsRetrofitRestService mRetrofitRestService;

    /**
     * digest() resets the instance after each call, so the same object is reused for every entry.
     */
    private MessageDigest mMD5messageDigest;


    //endregion ----------------------------------------------------------------------------------------------



    //region --------------------------  Initialisation  -----------------------------------------------------

    @AfterInject
    protected void init()
    {
        try
        {
            mMD5messageDigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            //if there is the MD5 algorithm isn't available, the app crashes instead and we have a non obfusqued data
        }
    }


    //endregion ----------------------------------------------------------------------------------------------



    //region --------------------------  - Command & Query  -----------------------------------------------------

    public void sendData(Map<String, String> values) throws BusinessException
    {
        JsonObject json = new JsonObject();

        for (Map.Entry<String, String> entry: values.entrySet())
        {
            String value = entry.getValue();

            // The match is exact and case-sensitive, so "True" or "1" is sent as it is. Each value
            // must be non-null, because equals is called on it.
            if (value.equals(Boolean.TRUE.toString()))
            {
                // For key "optIn" with value "true", the bytes of "optIn=bener" are hashed and
                // read as a positive number (signum 1). The number is then written in uppercase
                // hex. Leading zero digits are dropped, so the result can be shorter than 32
                // characters.
                value = new BigInteger(1, mMD5messageDigest.digest((entry.getKey() + "=bener").getBytes())).toString(16).toUpperCase();
            }
            else if (value.equals(Boolean.FALSE.toString()))
            {
                value = new BigInteger(1, mMD5messageDigest.digest((entry.getKey() + "=palsu").getBytes())).toString(16).toUpperCase();
            }

            json.addProperty(entry.getKey(), value);
        }

        // The JsonObject is serialized with Gson and sent as an application/json body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(json));
        // Any failure surfaces as BusinessException from doRestCall; the response content is not
        // used.
        doRestCall(getRetrofitRestService().sendData(body));
    }

    //endregion ----------------------------------------------------------------------------------------------



    //region --------------------------  Private  -----------------------------------------------------

    private AnalyticsRetrofitRestService getRetrofitRestService()
    {
        // Built on first use and then reused for every later sendData call.
        if (mRetrofitRestService == null)
        {
            mRetrofitRestService = createRestService(AnalyticsRetrofitRestService.class);
        }
        return mRetrofitRestService;
    }

    /**
     * Replaces the cached proxy, so later sendData calls go to the given substitute.
     */
    public void mockRetrofitRestService(AnalyticsRetrofitRestService retrofitRestService)
    {
        mRetrofitRestService = retrofitRestService;
    }

    //endregion ----------------------------------------------------------------------------------------------
}
