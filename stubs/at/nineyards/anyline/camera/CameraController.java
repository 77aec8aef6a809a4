// Stand-in for the Anyline scanner SDK (not served by any registry): the camera behind a scan view.
package at.nineyards.anyline.camera;

public class CameraController {
}
