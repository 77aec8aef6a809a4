// Stand-in for the Anyline scanner SDK: the camera controller over android.hardware.Camera.
package at.nineyards.anyline.camera;

import android.hardware.Camera;

public class CameraController1 extends CameraController {

    private final Camera camera;

    public CameraController1(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }
}
