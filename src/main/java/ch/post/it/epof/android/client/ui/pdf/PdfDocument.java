/*
 * Abstracts an opened PDF over its native object type N: callers render page thumbnails, add or
 * remove a watermark and close it when done.
 */
package ch.post.it.epof.android.client.ui.pdf;

import android.content.Context;
import android.graphics.Bitmap;

public interface PdfDocument<N> {

    N getNativeObject();

    void close();

    Bitmap getThumbnail(int width, int height);

    Bitmap getThumbnail(int pageIndex, int width, int height);

    void addWatermark(Context context, Integer watermarkResource);
}
