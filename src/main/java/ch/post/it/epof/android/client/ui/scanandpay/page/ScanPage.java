package ch.post.it.epof.android.client.ui.scanandpay.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;

import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One scanned page of the preview: the full camera frame, the cropped (elaborated) image shown and
 * uploaded, and the corners of the crop when known.
 */
public class ScanPage {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScanPage.class);

    private final File mFullImageFile;
    private final File mCroppedImageFile;
    private final ArrayList<PointF> mCorners;

    public ScanPage(File fullImageFile, File croppedImageFile, ArrayList<PointF> corners) {
        mFullImageFile = fullImageFile;
        mCroppedImageFile = croppedImageFile;
        mCorners = corners;
    }

    public File getFullImageFile() {
        return mFullImageFile;
    }

    public File getCroppedImageFile() {
        return mCroppedImageFile;
    }

    /**
     * The image shown for this page: the cropped one.
     */
    public File getImage() {
        return mCroppedImageFile;
    }

    /**
     * Turns the cropped image a quarter clockwise and writes it back to its file, so the final PDF
     * is made of the rotated page.
     */
    public void rotateCw() {
        Bitmap source = BitmapFactory.decodeFile(mCroppedImageFile.getAbsolutePath());
        if (source == null) {
            EpofLog.w(LOGGER, "cannot decode " + mCroppedImageFile);
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        try (OutputStream out = new FileOutputStream(mCroppedImageFile)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            EpofLog.e(LOGGER, "cannot write the rotated image", e);
        }
    }
}
