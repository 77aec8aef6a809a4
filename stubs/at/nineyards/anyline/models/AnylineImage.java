// Stand-in for the Anyline scanner SDK: an image taken or produced by the scanner, over a Bitmap.
package at.nineyards.anyline.models;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AnylineImage {

    private Bitmap bitmap;

    public AnylineImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Writes the image as JPEG with the given quality (0..100). */
    public void save(File file, int quality) throws IOException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IOException("No image to save");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("Could not encode " + file);
            }
        }
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
