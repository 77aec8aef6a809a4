// Stand-in for the Anyline scanner SDK: told when the scan view's camera opens or fails.
package at.nineyards.anyline.camera;

public interface CameraOpenListener {

    void onCameraOpened(CameraController cameraController, int width, int height);

    void onCameraError(Exception e);
}
