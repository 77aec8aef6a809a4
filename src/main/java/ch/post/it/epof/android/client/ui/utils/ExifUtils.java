package ch.post.it.epof.android.client.ui.utils;

import android.graphics.PointF;
import android.media.ExifInterface;
import android.util.Base64;

import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExifUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExifUtils.class);

    private ExifUtils() {
    }

    /**
     * Saves the image orientation into the exif metadata of the image. <br />
     * The model attribute of the EXIF is used to store the value.
     * 
     * @param filename the path to the image
     * @param degrees the orientation value (0-360, step 90) to persist with the image
     * @throws IOException
     */
    public static void setExifOrientation(String filename, int degrees) throws IOException {
        // The degrees are stored in TAG_MODEL, not TAG_ORIENTATION, and replace any model value
        // already there. Only getExifOrientation reads them back.
        ExifInterface exif = new ExifInterface(filename);
        exif.setAttribute(ExifInterface.TAG_MODEL, String.valueOf(degrees));
        exif.saveAttributes();
    }

    /**
     * Returns 0 when the tag is missing, not numeric, or not one of 0, 90, 180 or 270. For
     * example, "450" and "-90" both give 0.
     */
    public static int getExifOrientation(String filename) throws IOException {
        Integer degrees = null;
        ExifInterface exif = new ExifInterface(filename);
        String orientation = exif.getAttribute(ExifInterface.TAG_MODEL);
        if (orientation != null) {
            try {
                degrees = Integer.valueOf(orientation);
                if (degrees < 0 || degrees >= 360 || degrees % 90 != 0) {
                    degrees = 0;
                }
            } catch (NumberFormatException nfe) {
                EpofLog.w(LOGGER, "Failed to interpret orientation in EXIF data: " + orientation);
            }
        }
        return degrees != null ? degrees : 0;
    }

    /**
     * Sets the corner coordinates for the page detection
     * 
     * @param imageFile
     * @param coordinates 4 coordinates of the corners of the detected document. (top left, top right, bottom right,
     *            bottom left)
     * @throws IOException
     */
    public static void setExifCorners(File imageFile, List<PointF> coordinates) throws IOException {
        // Each point is two chars of two bytes each, so 4 corners take 16 bytes. The casts to char
        // truncate fractions and only keep values from 0 to 65535.
        int desiredArraySize = coordinates.size() * 2 * (Character.SIZE / 8);

        byte[] floatArray = new byte[desiredArraySize];
        int position = 0;
        for (int i = 0; i < coordinates.size(); i++) {
            position = setByteFromChar((char) coordinates.get(i).x, floatArray, position);
            position = setByteFromChar((char) coordinates.get(i).y, floatArray, position);
        }

        String s = Base64.encodeToString(floatArray, Base64.DEFAULT);

        ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_MAKE, s);
        exif.saveAttributes();
    }

    // writes the char as two bytes (low byte first) and returns the next position
    private static int setByteFromChar(char floatInput, byte[] floatArray, int posInArray) {
        // Low byte first. getExifCorners reads the bytes back in this order.
        floatArray[posInArray++] = (byte) (floatInput & 0xFF);
        floatArray[posInArray++] = (byte) ((floatInput >> 8) & 0xFF);
        return posInArray;
    }

    /**
     *
     * @param imageFile
     * @return a list of PointF on success or an empty list, if the image has no EXIF able to provide coordinates
     * @throws IOException
     */
    public static ArrayList<PointF> getExifCorners(File imageFile) throws IOException {
        ArrayList<PointF> pointsF = new ArrayList<>();
        ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
        String s = exif.getAttribute(ExifInterface.TAG_MAKE);

        byte[] floatArray;
        try {
            // A missing or empty tag gives an empty list. Invalid Base64 throws
            // IllegalArgumentException, which is logged and also gives an empty list.
            if (StringUtils.isNotEmpty(s)) {
                floatArray = Base64.decode(s, Base64.DEFAULT);
                int index = 0;
                // Reads 4 bytes per point, and a trailing incomplete group is ignored.
                for (int i = 0; i < (floatArray.length / 4); i++) {
                    // Casting a byte to char sign-extends it, so 0x80 becomes 0xFF80. The masks
                    // keep only the intended byte.
                    float x = ((char) floatArray[index++] & 0x00FF) | (((char) floatArray[index++] << 8) & 0xFF00);
                    float y = (((char) floatArray[index++] & 0x00FF)) | (((char) floatArray[index++] << 8) & 0xFF00);
                    pointsF.add(new PointF(x, y));
                }
            }
        } catch (IllegalArgumentException iae) {
            EpofLog.w(LOGGER, "Failed to interpret orientation in EXIF data: " + s);
        }

        return pointsF;
    }
}
