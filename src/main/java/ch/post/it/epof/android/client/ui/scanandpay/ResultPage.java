package ch.post.it.epof.android.client.ui.scanandpay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.Serializable;

/**
 * This class is used to keep the references of the generated images for all the step of processing.
 * Attention, this data object does not contain the representation of the data, nor as bitmap neither encoded in
 * base64.
 * It just references the absolute path of the generated files on the device.<br>
 * <ul>
 *     <li>originalImagePath: The (rotated) original image</li>
 *     <li>uiOptimizedImagePath: The image optimized for the UI.</li>
 *     <li>ocrOptimizedImagePath: The image optimized for the OCR processing.</li>
 * </ul>
 * <p>
 * The class does not have any method to generate a transformed image, but provides methods to convert the path to bitmaps.
 * This explain to throw <code>OutOfMemoryError</code> exception.
 * </p>
 */
public class ResultPage implements Serializable {
    // The (rotated) original image
    private String mOriginalImagePath;
    // The optimized image for the ui
    private String mUiOptimizedImagePath;
    // The optimized image for the ocr
    private String mOcrOptimizedImagePath;

    /**
     * Only paths are kept, so serializing the object never copies the image data. The paths are
     * not checked here.
     */
    public ResultPage(String originalImagePath, String uiOptimizedImagePath, String ocrOptimizedImagePath) {
        mOriginalImagePath = originalImagePath;
        mUiOptimizedImagePath = uiOptimizedImagePath;
        mOcrOptimizedImagePath = ocrOptimizedImagePath;
    }

    /**
     * To retrieve the path to the (rotated) original image.
     *
     * @return the path.
     */
    public String getOriginalImagePath() {
        return mOriginalImagePath;
    }

    /**
     * To retrieve the path to the UI optimized image.
     *
     * @return the path.
     */
    public String getUiOptimizedImagePath() {
        return mUiOptimizedImagePath;
    }

    /**
     * To retrieve the path to the OCR optimized image.
     *
     * @return the path.
     */
    public String getOcrOptimizedImagePath() {
        return mOcrOptimizedImagePath;
    }

    /**
     * Retrieve the bitmap for the (rotated) original image on the device from the path.
     *
     * @return the bitmap
     */
    public Bitmap getOriginalImage() throws OutOfMemoryError{
        // A null path makes new File throw NullPointerException.
        return bitmapFromFile(new File(mOriginalImagePath));
    }

    /**
     * Convert the path of the UI optimized image into a bitmap.
     *
     * @return the bitmap
     */
    public  Bitmap getUiOptimizedImage()  throws OutOfMemoryError{
        return bitmapFromFile(new File(mUiOptimizedImagePath));
    }

    /**
     * Convert the path of a file (an image) into a bitmap.
     *
     * @param imageFile the image file
     * @return the bitmap
     * @throws OutOfMemoryError in case the bitmap could not be created
     */
    private Bitmap bitmapFromFile(File imageFile) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decodes at full size with default options, so large images can raise OutOfMemoryError.
        // It returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), o);
    }

    /**
     * Simple log utility.
     */
    @Override
    public String toString() {
        // Prints only the paths, never the image contents.
        return "ResultPage{" +
                "mOriginalImagePath='" + mOriginalImagePath + '\'' +
                ", mUiOptimizedImagePath='" + mUiOptimizedImagePath + '\'' +
                ", mOcrOptimizedImagePath='" + mOcrOptimizedImagePath + '\'' +
                '}';
    }
}
