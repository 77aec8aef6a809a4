/*
 * Runs the client's startup steps: it checks Google Play services and gets a push token, obtains
 * the app PIN, logs in when needed before fetching user status or messages, and registers the
 * device and user. Device token and push registration id live in shared preferences and are
 * reached through static helpers, so every instance sees the same values. REST calls go through
 * getRestAPIClienteAdapter. The fields mContext, activity and restAPIClienteAdapter are not set
 * here; a subclass such as StartUpService_ must fill them before instance methods run, since most
 * of them dereference mContext for logging.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.app.Activity;
import android.content.Context;

import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.oldrest.model.DeviceRegistrationTokenResult;
import ch.post.it.epof.android.client.oldrest.model.EpofMessagesResult;
import ch.post.it.epof.android.client.oldrest.model.InitDeviceResult;
import ch.post.it.epof.android.client.oldrest.model.RegisterEpofUserResult;
import ch.post.it.epof.android.client.oldrest.model.StartUpPushMsgServiceResult;
import ch.post.it.epof.android.client.oldrest.model.StartUpUserStatusServiceResult;
import ch.post.it.epof.android.client.rest.adapters.StartUpAPIAdapter;
import ch.post.it.epof.android.client.rest.base.CommonInjectClass;
import ch.post.it.epof.android.client.ui.oauthview.EpofLoginAndBackActivityReference_;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartUpService {

    private final static String GCM_TAG = "DEVICE_SRVC_GCM";

    private final static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private final static Logger LOGGER = LoggerFactory.getLogger(StartUpService.class);

    private static InitDeviceResult previuseResult = null;

    private GoogleCloudMessaging gcm;


    protected StartUpAPIAdapter restAPIClienteAdapter;

    protected EpofDeviceInfo deviceInfo;

    protected Context mContext;

    Activity activity;


    /**
     * Reads through EpofSharedPreferences, so the token outlives this object and app restarts.
     */
    public static String getDeviceTokenId() {
        return EpofSharedPreferences.getValidDeviceTokenId();
    }

    public static void storeDeviceTokenId(String deviceTokenId) {
        EpofSharedPreferences.setDeviceTokenId(deviceTokenId);
    }

    private static void storeGCMRegistrationID(String regId) {
        EpofSharedPreferences.storeRegistrationIdForGCM(regId);
    }

    public static String getGCMRegistrationID() {
        return EpofSharedPreferences.getRegistrationIdForGCM();
    }

    /**
     * Returns null whenever Play services are unavailable, whether or not the error is
     * user-resolvable; only the log message differs. On success the token comes from
     * EpofMessagingService, which may request a new one, and is wrapped in the result.
     */
    public StartUpPushMsgServiceResult doPushMsgServiceAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

        int status = googleAPI.isGooglePlayServicesAvailable(mContext);

        StartUpPushMsgServiceResult result = null;

        if (status != ConnectionResult.SUCCESS) {
            // A resolvable error is only logged; no resolution dialog is shown to the user.
            if (googleAPI.isUserResolvableError(status)) {
                EpofLog.i(LOGGER,"Check google play error: " + googleAPI.getErrorString(status));
            } else {
                EpofLog.i(LOGGER,"This device is not supported.");
            }
        } else { //play services are available
            String token = EpofMessagingService.getOrRequestToken();
            result = new StartUpPushMsgServiceResult(token);
        }

        return result;
    }

    /**
     * Passes the activity field, which StartUpService_ leaves unset when it was built from a
     * non-Activity context.
     */
    public void doInitPinAndDB() throws EpofException {
        EpofLog.d(LOGGER,"--> doInitPinAndDB ctx : " + mContext.getClass().getCanonicalName());

        AppPinProvider.getAppPin(activity);

        EpofLog.d(LOGGER,"<-- doInitPinAndDB  ");
    }

    /**
     * The conditional login runs before the status request, and both calls get the same
     * login-and-back activity reference built from mContext.
     */
    public StartUpUserStatusServiceResult doLoginAndGetUserStatus() {
        EpofLog.d(LOGGER,"doLoginAndGetUserStatus ctx : " + mContext.getClass().getCanonicalName());

        getRestAPIClienteAdapter().doLoginIfNeed(EpofLoginAndBackActivityReference_.getInstance_(mContext));
        return callGetUserStatus();
    }

    private StartUpUserStatusServiceResult callGetUserStatus() {
        EpofLog.d(LOGGER,"callGetUserStatus ctx : " + mContext.getClass().getCanonicalName());

        return getRestAPIClienteAdapter().getUserStatus(EpofLoginAndBackActivityReference_.getInstance_(mContext));
    }

    public DeviceRegistrationTokenResult doDeviceRegister() {
        EpofLog.d(LOGGER,"doDeviceRegister ");
        return getRestAPIClienteAdapter().deviceRegister();
    }

    public RegisterEpofUserResult registerUser(boolean force) {
        EpofLog.d(LOGGER,"registerUser ");
        return getRestAPIClienteAdapter().registerUser(force);
    }

    public List<EpofMessagesResult> doGetMessages() {
        EpofLog.d(LOGGER,"doGetMessages  ctx : " + mContext.getClass().getCanonicalName());

        // Same order as doLoginAndGetUserStatus: login if needed, then fetch messages.
        getRestAPIClienteAdapter().doLoginIfNeed(EpofLoginAndBackActivityReference_.getInstance_(mContext));
        return getRestAPIClienteAdapter().messages();
    }

    /**
     * Prefers an adapter registered on CommonInjectClass and falls back to the injected field only
     * when none is set, so another adapter can be substituted without rebuilding the service.
     */
    public StartUpAPIAdapter getRestAPIClienteAdapter() {
        if (CommonInjectClass.getRestAPIClienteAdapter() != null) {
            return CommonInjectClass.getRestAPIClienteAdapter();
        }
        return restAPIClienteAdapter;
    }

}
