/*
 * Reads and stores the device token id in shared preferences, passing the app's current version
 * code along with it. The fields are filled in by DeviceService_, and the last result is kept in a
 * static field.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.oldrest.model.InitDeviceResult;
import ch.post.it.epof.android.client.ui.oauthview.EpofLoginAndBackActivityReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class DeviceService {

    private static final String GCM_TAG = "DEVICE_SRVC_GCM";

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceService.class);

    private static InitDeviceResult previousResult = null;

    protected SynchronizationService mSynchronizationService;
    protected EpofDeviceInfo deviceInfo;

    protected EpofLoginAndBackActivityReference loginContext;

    protected Context mContext;

    /**
     * The version code is looked up on each call, so the stored token is read for the running app
     * version.
     */
    public static String getDeviceTokenId(Context context) {
        int versionCode = EpofDeviceInfo.getAppVersionCode(context);
        return EpofSharedPreferences.getDeviceTokenId(versionCode);
    }

    private void storeDeviceTokenId(Context context, String deviceTokenId) {
        int versionCode = EpofDeviceInfo.getAppVersionCode(context);
        EpofSharedPreferences.setDeviceTokenId(deviceTokenId, versionCode);
    }
}
