package ch.post.it.epof.android.client.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Information about the device, the system and the installed application, and the state of the
 * network connection.
 */
@EBean(scope = EBean.Scope.Singleton)
public class EpofDeviceInfo {

    private static final Logger LOGGER = LoggerFactory.getLogger(EpofDeviceInfo.class);

    private static final String SYSTEM_NAME = "Android";

    @SystemService
    protected WindowManager windowManager;

    @RootContext
    protected Context ctx;

    /**
     * @return true if a network connection is available or being established
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * @return true on a mobile connection of the 2G generation (GPRS, EDGE, CDMA, 1xRTT, IDEN)
     */
    public boolean isSlowConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null || activeNetwork.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (activeNetwork.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return the version name of the application, e.g. "2.16.1.2"
     */
    public String getAppVersion() {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            EpofLog.e(LOGGER, "Package not found", e);
            return "";
        }
    }

    /**
     * @return the version code of the application, 0 if unknown
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            EpofLog.e(LOGGER, "Package not found", e);
            return 0;
        }
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getSystemName() {
        return SYSTEM_NAME;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * @return the width of the display in pixels
     */
    public int getDisplayWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * @return the heap size (in MB) the system grants to this application
     */
    public int getPerAppMemoryInMb() {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getMemoryClass();
    }
}
