/*
 * Fixes an activity's orientation to the way the device is held now, and later hands it back to
 * the sensor. lockScreenOrientation acts only when the system auto-rotate setting is on, and
 * records that in a flag. unlockScreenOrientation restores sensor rotation only while that flag is
 * set, then clears it, so unlock has an effect only after a lock that acted.
 */
package ch.post.it.epof.android.client.ui.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.Surface;

public class DeviceRotation {

    /** The reference to the current activity. */
    private Activity mCurrentActivity = null;

    /**
     * Without this flag, unlock would switch on sensor rotation even when auto-rotate is off in
     * the system settings.
     */
    private boolean isLockable = false;

    public DeviceRotation(Activity activity) {
        mCurrentActivity = activity;
    }

    /**
     * Locks the screen orientation to the current orientation of the device, if the automatic rotation is enabled in
     * the system settings.
     */

    public void lockScreenOrientation() {

        if (mCurrentActivity != null) {
            if (Settings.System.getInt(mCurrentActivity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                isLockable = true;
                if (mCurrentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape at ROTATION_180 or ROTATION_270 maps to reverse landscape, while
                    // ROTATION_0 and ROTATION_90 map to normal landscape.
                    if (mCurrentActivity.getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_0 &&
                            mCurrentActivity.getWindowManager().getDefaultDisplay().getRotation() != Surface.ROTATION_90) {
                        mCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    else {
                        mCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
                else if (mCurrentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // In portrait, only ROTATION_180 counts as reversed.
                    if (mCurrentActivity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180) {
                        mCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    }
                    else {
                        mCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                else {
                    // Neither landscape nor portrait, so the orientation is fixed by making the
                    // activity ignore the sensor.
                    mCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
            }
        }

    }

    /** Unlocks the screen orientation. */
    public void unlockScreenOrientation() {
        if (mCurrentActivity != null && isLockable) {
            mCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Cleared in either case, so a second unlock does nothing until the next lock that acts.
        isLockable = false;
    }
}
