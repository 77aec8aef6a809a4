/*
 * Requests a Google Play Services SafetyNet attestation off the main thread and forwards the
 * returned JWS string to the analytics REST service and then to the analytics logger.
 * sendAnalyticsData starts the work, and the attestation task calls back into onSuccess or
 * onFailure on this same object. onSuccess then hands the result to a second background method
 * before any network call is made. Failures are only logged, so the caller never learns whether
 * data was sent.
 */
package ch.post.it.epof.android.client.process.analytics;

import android.content.Context;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.business.GenericServerValidationsErrorException;
import ch.post.it.epof.android.client.process.anlytics.AnalyticsLogger;
import ch.post.it.epof.android.client.rest.analytics.AnalyticsRestService;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class AnalyticsSender implements OnSuccessListener<SafetyNetApi.AttestationResponse>, OnFailureListener {
    public static final String API_KEY = "YOUR_SAFETYNET_API_KEY";
    private static final Logger LOGGER = LoggerFactory.getLogger(AnalyticsSender.class);
    @Bean
    protected AnalyticsLogger mAnalyticsLogger;
    @Bean
    protected AnalyticsRestService mAnalyticsRestService;
    @RootContext
    protected Context mContext;

    /**
     * When called through the executing subclass, this returns at once, and the attestation
     * request is made later on a worker thread.
     */
    public void sendAnalyticsData() {
        sendAnalyticsDataInBackground();
    }

    @Background
    protected void sendAnalyticsDataInBackground() {
        // When Play Services is missing, outdated or disabled, the method ends quietly and no
        // callback fires.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext)
                == ConnectionResult.SUCCESS) {
            // A fresh 16-byte nonce from SecureRandom is drawn for every attestation request.
            SecureRandom random = new SecureRandom();
            byte[] nonce = new byte[16];
            random.nextBytes(nonce);

            // This object is registered as both listeners, so exactly one of onSuccess or
            // onFailure receives the outcome of this task.
            SafetyNet.getClient(mContext).attest(nonce, API_KEY)
            .addOnSuccessListener(this)
            .addOnFailureListener(this);
        }
    }

    @Override
    public void onSuccess(SafetyNetApi.AttestationResponse attestationResponse) {
        // Task listeners added without an executor run on the main thread, so the REST call is
        // moved to a background method here.
        onSuccessInBackground(attestationResponse);
    }

    @Background
    public void onSuccessInBackground(SafetyNetApi.AttestationResponse attestationResponse) {
        String result = attestationResponse.getJwsResult();
        try {
            Map<String, String> analyticsParam = new HashMap<>();
            analyticsParam.put("eJws", result);
            // If sendData throws one of the caught exceptions, the logger call is skipped and only
            // a debug line is written.
            mAnalyticsRestService.sendData(analyticsParam);
            mAnalyticsLogger.log(result);
        } catch (BusinessException | GenericServerValidationsErrorException e) {
            EpofLog.d(LOGGER, "Error: " + e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Only ApiException carries a status code, and its stack trace is logged too; any other
        // exception logs just its message.
        if (e instanceof ApiException) {
            // An error occurred while communicating with the service.
            ApiException apiException = (ApiException) e;
            EpofLog.d(LOGGER, "Error: " + apiException.getStatusCode(), apiException);
        } else {
            // A different, unknown type of error occurred.
            EpofLog.d(LOGGER, "Error: " + e.getMessage());
        }

    }

}
