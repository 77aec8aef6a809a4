package ch.post.it.epof.android.client.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.microedition.khronos.opengles.GL10;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * helper class for Bitmaps: <li>compress</li> <li>downscale</li> <li>normalize image (fix rotation)</li> <li>
 * decode</li>
 */
public class BitmapHelper {
    public static final Logger LOGGER = LoggerFactory.getLogger(BitmapHelper.class);

    /**
     * Picks a power-of-two sample size from the bounds already stored in options, so outWidth and
     * outHeight must be filled first. It doubles only while both half-dimensions stay above the
     * request, so the decoded image is never smaller than requested. Example: 4000x3000 with
     * 1000x1000 requested gives halves 2000x1500, a size of 2 and a 2000x1500 decode.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;
        int inSampleSize = 1;

        // Bounds that do not exceed the request in either dimension keep a sample size of 1.
        if (imageHeight > reqHeight || imageWidth > reqWidth) {

            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Only rotates if needed, according to the orientation stored in the EXIF of the image, and writes the rotated
     * image back to the same path.
     *
     * @param imagePath path to the image
     */
    public static void rotateImageIfNeeded(String imagePath) {
        final ByteArrayOutputStream normalizedImageByteStream = decodeWithRightOrientation(imagePath, null);
        if (normalizedImageByteStream != null) {
            try {
                // The file is overwritten with a quality 100 JPEG, whatever format it had before.
                FileUtils.writeToFilePath(imagePath, normalizedImageByteStream.toByteArray());
            } catch (final EpofException eEx) {
                EpofLog.d(LOGGER, "Error on write the new image file...");
            }
        }
    }

    /**
     * Returns null if the file cannot be opened. decryptCipher is read through the stream, so it
     * must be initialised for decryption before the call. The stream is always closed in the
     * finally block.
     */
    public static Bitmap decodeBitmapFromEncryptedFile(String file, int reqWidth, int reqHeight, Cipher decryptCipher) {
        Bitmap bitmap = null;

        InputStream in = null;
        try {
            in = new CipherInputStream(new FileInputStream(file), decryptCipher);
            final ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                decrypted.write(buffer, 0, read);
            }
            final byte[] data = decrypted.toByteArray();
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Both the bounds pass and the pixel pass below read the decrypted bytes.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // inJustDecodeBounds must be false here, or only the bounds come back and no pixels
            // are decoded.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (final FileNotFoundException fnfe) {
            EpofLog.e(LOGGER, "error when open image file", fnfe);
        } catch (final IOException ioe) {
            EpofLog.e(LOGGER, "error when reading image file", ioe);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException ioe) {
                    EpofLog.e(LOGGER, "error when closing file input stream", ioe);
                }
            }
        }
        return bitmap;
    }

    /**
     * Decode and sample down a bitmap from a file to the requested width and height.
     *
     * @param filePath the absolute path to the image file
     * @param reqWidth the requested width of the resulting bitmap
     * @param reqHeight the requested height of the resulting bitmap
     * @return a bitmap sampled down from the original with the same aspect ratio and dimensions
     * that are equal to or greater than the requested width and height.
     */
    public static Bitmap decodeBitmapFromFile(String filePath, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Second read of the same file. Only this pass allocates pixels, already reduced by
        // inSampleSize.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Decodes the image to apply the right orientation, if specified in the EXIF of the image
     * 
     * @param imagePath
     * @param options can be null
     * @return the rotated image as JPEG, or null if no rotation is needed or an error occurred
     */
    public static ByteArrayOutputStream decodeWithRightOrientation(String imagePath, BitmapFactory.Options options) {
        ByteArrayOutputStream normalizedImageByteStream = null;
        if (null == imagePath) {
            return normalizedImageByteStream;
        }

        try {
            // If the passed options still have inJustDecodeBounds set, the bitmap is null and
            // createBitmap below throws. The catch then turns that into a null result.
            Bitmap originalImage = options != null ? BitmapFactory.decodeFile(imagePath, options) : BitmapFactory
                    .decodeFile(imagePath);

            ExifInterface ei = new ExifInterface(imagePath);
            // A missing tag defaults to NORMAL. Only the three pure rotations are handled, so
            // mirrored orientations leave degrees at 0 and the method returns null.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();

            float degrees = 0F;
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                degrees = 90F;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                degrees = 180F;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                degrees = 270F;
                break;
            }

            // Nothing is encoded when no rotation applies, so callers can tell "nothing to do"
            // apart from a rotated image.
            if (0F != degrees) {
                Bitmap normalizedImage = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(),
                        originalImage.getHeight(), matrix, true);

                EpofLog.d(LOGGER, "The bitmap is rotated of " + degrees + "degrees");
                normalizedImageByteStream = new ByteArrayOutputStream();
                normalizedImage.compress(Bitmap.CompressFormat.JPEG, 100, normalizedImageByteStream);
            }

        } catch (Exception eEx) {
            // Only Exceptions are caught. An OutOfMemoryError is an Error and still propagates.
            EpofLog.d(LOGGER, "Errors on bitmap rotate...");
        }

        return normalizedImageByteStream;
    }

    /**
     * Decodes a Base64 encoded image.
     *
     * @param message the Base64 encoded image
     * @return the decoded bitmap, or null on error
     */
    public static Bitmap stringToBitMap(String message) {
        try {
            // A null message throws here and invalid Base64 throws in decode. Both are caught and
            // give null. Undecodable image bytes make decodeByteArray return null instead of
            // throwing.
            byte[] encodeByte = Base64.decode(message.getBytes(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            EpofLog.e(LOGGER, "Decode byte array", e);
            return null;
        }
    }

    /**
     * Scales the bitmap if it's too big for the GL Textures
     */
    public static Bitmap scaleBitmapForGLTexture(Bitmap originalImage) {
        if (originalImage == null) {
            return null;
        }
        Bitmap scaledBitmap;
        int glmax = GL10.GL_MAX_TEXTURE_SIZE;
        EpofLog.d(LOGGER, "GL10.GL_MAX_TEXTURE_SIZE is: " + glmax);
        float maxDim = Math.max(originalImage.getHeight(), originalImage.getWidth());
        // A bitmap whose longer side is below glmax is returned as it is and is not recycled.
        if (maxDim < glmax) {
            EpofLog.d(LOGGER, "max dim is less than GL10.GL_MAX_TEXTURE_SIZE");
            return originalImage;
        }
        // A square bitmap takes the height branch. Example: 3000 wide and 4000 high gives glmax
        // high and 3000*glmax/4000 wide.
        if (maxDim == originalImage.getHeight()) {
            EpofLog.d(LOGGER, "Height of bitmap > GL10.GL_MAX_TEXTURE_SIZE (" + originalImage.getHeight() + ")");
            int newHeight = glmax;
            int newWidth = originalImage.getWidth() * newHeight / originalImage.getHeight();
            scaledBitmap = Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, true);
            originalImage.recycle();
        } else {
            EpofLog.d(LOGGER, "Width of bitmap > GL10.GL_MAX_TEXTURE_SIZE (" + originalImage.getWidth() + ")");
            int newWidth = glmax;
            int newHeight = originalImage.getHeight() * newWidth / originalImage.getWidth();
            scaledBitmap = Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, true);
            originalImage.recycle();
        }
        return scaledBitmap;
    }

    /**
     * Scale a logo bitmap to an absolute pixel size.
     *
     * @param originalBitmap to be scaled
     * @param displayMetrics used to calculate the pixel size
     * @return a new scaled bitmap
     */
    public static Bitmap getScaledLogoBitmap(Bitmap originalBitmap, DisplayMetrics displayMetrics) {
        // Height is fixed at 38dp. At a density of 2.0 that is 76px, and a 200x100 logo then
        // becomes 152x76.
        float desiredLogoHeightInDp = 38;
        float desiredPixelHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                desiredLogoHeightInDp,
                displayMetrics);
        int newHeight = (int) desiredPixelHeight;
        // Widening to double before multiplying keeps the product out of int range. The final cast
        // truncates.
        int newWidth = (int) ((double) originalBitmap.getWidth() * newHeight / originalBitmap.getHeight()); //keep ratio

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
        // The input is recycled unless it is returned as is, so callers must switch to the returned bitmap.
        if (scaledBitmap != originalBitmap) {
            originalBitmap.recycle();
        }

        return scaledBitmap;
    }
}
