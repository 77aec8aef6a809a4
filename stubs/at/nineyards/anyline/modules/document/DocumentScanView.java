// Stand-in for the Anyline scanner SDK (not served by any registry): the document scan view. There
// is no camera picture to analyse here, so the "camera" sees the image file named by the system
// property scanner.image: scanning reports it once as a document (its full frame as the outline,
// refused when its height/width ratio is outside the accepted document ratios), a manual shot
// takes it as a picture, and transformPicture cuts the picture to the bounds of the corners given.
package at.nineyards.anyline.modules.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import at.nineyards.anyline.camera.CameraController;
import at.nineyards.anyline.camera.CameraController1;
import at.nineyards.anyline.camera.CameraOpenListener;
import at.nineyards.anyline.models.AnylineImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocumentScanView extends View {

    /** System property: path of the image the camera stand-in sees. */
    public static final String IMAGE_PROPERTY = "scanner.image";

    /** The image (path and time) that gave the last result: the same image gives no second result. */
    private static String lastScannedImage;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scanFrame = new Runnable() {
        @Override
        public void run() {
            scanFrame();
        }
    };
    private CameraOpenListener cameraOpenListener;
    private DocumentResultListener resultListener;
    private CameraController1 cameraController = new CameraController1(null);
    private List<Double> documentRatios = new ArrayList<>();
    private double maxDocumentRatioDeviation;
    private boolean cancelOnResult;
    private boolean scanning;

    public DocumentScanView(Context context) {
        super(context);
    }

    public DocumentScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraOpenListener(CameraOpenListener cameraOpenListener) {
        this.cameraOpenListener = cameraOpenListener;
    }

    /**
     * The asset is not read in this stub; the Anyline view loads its scan configuration from the
     * named asset file.
     */
    public void setConfigFromAsset(String assetFileName) {
    }

    public void setDocumentRatios(Double... ratios) {
        documentRatios = Arrays.asList(ratios);
    }

    public void setMaxDocumentRatioDeviation(double maxDeviation) {
        maxDocumentRatioDeviation = maxDeviation;
    }

    public void setPostProcessingEnabled(boolean enabled) {
    }

    /**
     * The license key is ignored here; the Anyline SDK checks it when the view is initialised.
     */
    public void initAnyline(String licenseKey, DocumentResultListener listener) {
        resultListener = listener;
    }

    public void setCancelOnResult(boolean cancelOnResult) {
        this.cancelOnResult = cancelOnResult;
    }

    public CameraController getCameraController() {
        return cameraController;
    }

    public void startScanning() {
        if (resultListener == null) {
            throw new IllegalStateException("initAnyline must be called before startScanning");
        }
        openCamera();
        scanning = true;
        handler.post(scanFrame);
    }

    public void cancelScanning() {
        scanning = false;
        handler.removeCallbacks(scanFrame);
    }

    public void releaseCameraInBackground() {
        final Camera camera = cameraController.getCamera();
        cameraController = new CameraController1(null);
        if (camera != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    camera.release();
                }
            }).start();
        }
    }

    public void triggerPictureCornerDetection() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap picture = takePicture();
                if (picture == null) {
                    resultListener.onPictureProcessingFailure(DocumentError.UNKNOWN);
                    return;
                }
                resultListener.onTakePictureSuccess();
                resultListener.onPictureCornersDetected(new AnylineImage(picture), fullFrame(picture));
            }
        });
    }

    public void transformPicture(final AnylineImage picture, final ArrayList<PointF> corners) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap source = picture.getBitmap();
                if (source == null || corners == null || corners.size() < 4) {
                    resultListener.onPictureTransformError(DocumentError.UNKNOWN);
                    return;
                }
                float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = 0, bottom = 0;
                for (PointF p : corners) {
                    left = Math.min(left, p.x);
                    top = Math.min(top, p.y);
                    right = Math.max(right, p.x);
                    bottom = Math.max(bottom, p.y);
                }
                int x = Math.max(0, Math.round(left));
                int y = Math.max(0, Math.round(top));
                int width = Math.min(source.getWidth(), Math.round(right)) - x;
                int height = Math.min(source.getHeight(), Math.round(bottom)) - y;
                if (width < 1 || height < 1) {
                    resultListener.onPictureTransformError(DocumentError.UNKNOWN);
                    return;
                }
                resultListener.onPictureTransformed(new AnylineImage(Bitmap.createBitmap(source, x, y, width, height)));
            }
        });
    }

    private void openCamera() {
        if (cameraController.getCamera() != null || cameraOpenListener == null) {
            return;
        }
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("No camera");
            }
            cameraController = new CameraController1(camera);
            Camera.Size size = camera.getParameters().getPreviewSize();
            cameraOpenListener.onCameraOpened(cameraController, size.width, size.height);
        } catch (RuntimeException e) {
            cameraOpenListener.onCameraError(e);
        }
    }

    private void scanFrame() {
        if (!scanning) {
            return;
        }
        File image = imageFile();
        String key = image == null ? null : image.getAbsolutePath() + "@" + image.lastModified();
        if (key == null || key.equals(lastScannedImage)) {
            return; // no document in front of the camera
        }
        Bitmap frame = BitmapFactory.decodeFile(image.getAbsolutePath());
        if (frame == null) {
            return;
        }
        List<PointF> outline = fullFrame(frame);
        boolean withinRatios = documentRatios.isEmpty();
        double ratio = (double) frame.getHeight() / frame.getWidth();
        for (Double documentRatio : documentRatios) {
            withinRatios |= Math.abs(ratio - documentRatio) <= maxDocumentRatioDeviation;
        }
        resultListener.onDocumentOutlineDetected(outline, withinRatios);
        if (!withinRatios) {
            frame.recycle();
            resultListener.onPreviewProcessingFailure(DocumentError.DOCUMENT_RATIO_OUTSIDE_OF_TOLERANCE);
            return;
        }
        resultListener.onPreviewProcessingSuccess(new AnylineImage(frame.copy(Bitmap.Config.ARGB_8888, false)));
        resultListener.onTakePictureSuccess();
        lastScannedImage = key;
        if (cancelOnResult) {
            scanning = false;
        }
        resultListener.onResult(new DocumentResult(new AnylineImage(frame.copy(Bitmap.Config.ARGB_8888, false)),
                new AnylineImage(frame), outline));
    }

    private static File imageFile() {
        String path = System.getProperty(IMAGE_PROPERTY);
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() ? file : null;
    }

    private static Bitmap takePicture() {
        File image = imageFile();
        return image == null ? null : BitmapFactory.decodeFile(image.getAbsolutePath());
    }

    private static List<PointF> fullFrame(Bitmap bitmap) {
        return new ArrayList<>(Arrays.asList(new PointF(0, 0), new PointF(bitmap.getWidth(), 0),
                new PointF(bitmap.getWidth(), bitmap.getHeight()), new PointF(0, bitmap.getHeight())));
    }

    public enum DocumentError {
        DOCUMENT_NOT_SHARP,
        DOCUMENT_SKEW_TOO_HIGH,
        IMAGE_TOO_DARK,
        SHAKE_DETECTED,
        DOCUMENT_BOUNDS_OUTSIDE_OF_TOLERANCE,
        DOCUMENT_RATIO_OUTSIDE_OF_TOLERANCE,
        UNKNOWN
    }

    /** Accepted document formats, as height / width. */
    public enum DocumentRatio {
        DIN_AX_PORTRAIT(Math.sqrt(2)),
        DIN_AX_LANDSCAPE(1 / Math.sqrt(2)),
        COMPLIMENTS_SLIP_PORTRAIT(210.0 / 99.0),
        COMPLIMENTS_SLIP_LANDSCAPE(99.0 / 210.0);

        private final double ratio;

        DocumentRatio(double ratio) {
            this.ratio = ratio;
        }

        public Double getRatio() {
            return ratio;
        }
    }
}
