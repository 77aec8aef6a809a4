/*
 * Writes a flash mode into a camera's parameters and applies them, returning true; a null camera
 * is left untouched and gives false.
 */
package ch.post.it.epof.android.client.ui.utils;

import android.hardware.Camera;

public class CameraUtil {

    public static boolean setParameter(Camera camera, String parameter) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(parameter);
            camera.setParameters(parameters);
            return true;
        }
        return false;
    }

}
