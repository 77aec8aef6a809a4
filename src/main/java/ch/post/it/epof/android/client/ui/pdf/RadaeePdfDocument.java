/*
 * Wraps a native library document as a PdfDocument. wrapNativeDocument turns the native open
 * result into a typed exception or, on success, attaches a temporary cache file and returns the
 * wrapper. Thumbnails render one page into a white bitmap scaled from the requested size, and
 * addWatermark replaces a named image annotation on the first page.
 */
package ch.post.it.epof.android.client.ui.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

import java.io.File;
import java.io.IOException;

public class RadaeePdfDocument implements PdfDocument<Document> {

    /**
     * Name given to the watermark annotation so a later addWatermark call can find and remove it.
     */
    private static final String EPOF_WATERMARK_ANNOTATION_NAME = "epof_watermark";
    private static final float PT_IN_INCH = 72.0f;
    /**
     * Watermark pixels count as 120 per inch and are converted at 72 points per inch, so the 0.18
     * in padding is 12.96 pt.
     */
    private static final float EPOF_WATERMARK_DPI = 120.0f;
    private static final float EPOF_WATERMARK_PADDING_IN_INCH = 0.18f;

    private Document document;

    RadaeePdfDocument(Document document) {
        this.document = document;
    }

    static PdfDocument<Document> wrapNativeDocument(Context context, Document document, int openResult)
            throws PdfDocumentReader.OpeningException {

        // Only 0 means success; -10, -3, -2 and -1 map to the specific exceptions below and every
        // other value to the generic OpeningException.
        switch (openResult) {
            case -10:
                throw new PdfDocumentReader.AccessDeniedException();
            case -3:
                throw new PdfDocumentReader.InvalidFormatException();
            case -2:
                throw new PdfDocumentReader.UnknownEncryptionException();
            case -1:
                throw new PdfDocumentReader.PasswordNeededException();
            case 0:
                break;
            default:
                throw new PdfDocumentReader.OpeningException();
        }

        try {
            // Each document gets a fresh temporary file in the app cache directory; false from
            // SetCache and an IOException from file creation both end as CacheException.
            if (!document.SetCache(File.createTempFile("radaeeCache",
                    ".tmp", context.getCacheDir()).getAbsolutePath())) {
                throw new PdfDocumentReader.CacheException();
            }
        } catch (IOException e) {
            throw new PdfDocumentReader.CacheException(e);
        }

        return new RadaeePdfDocument(document);
    }

    @Override
    public Document getNativeObject() {
        return document;
    }

    /**
     * Close the document;
     */
    @Override
    public void close() {
        document.Close();
    }

    @Override
    public Bitmap getThumbnail(int width, int height) {
        // Renders page index 0.
        return getThumbnail(0, width, height);
    }

    @Override
    public Bitmap getThumbnail(int pageIndex, int width, int height) {
        Page page = document.GetPage(pageIndex);

        float pageWidth = document.GetPageWidth(pageIndex);
        float pageHeight = document.GetPageHeight(pageIndex);
        // Scale factors that would fill the requested width or height; the larger one is kept and
        // the other side is recomputed from the page aspect ratio. For a 595.28 × 841.89 pt page
        // and 200 × 200 requested, 0.336 beats 0.238, so the bitmap becomes 200 × 283 at zoom
        // 0.336.
        float zoom = width / pageWidth;
        float zoomTmp = height / pageHeight;

        // zoom to fit height or width
        if (zoom > zoomTmp) {
            height = Math.round(pageHeight / pageWidth * width);
        } else {
            width = Math.round(pageWidth / pageHeight * height);
            zoom = zoomTmp;
        }

        Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Opaque white background, so transparent page areas show as white.
        thumbnail.eraseColor(0xffffffff);

        // The negative y scale plus a shift by the bitmap height flips the page vertically into
        // bitmap rows.
        Matrix rotoTrans = new Matrix(zoom, -zoom, 0, height);
        boolean rendered = page.RenderToBmp(thumbnail, rotoTrans);
        // Matrix and page are released before the result is checked, so a failed render does not
        // leave them open.
        rotoTrans.Destroy();
        page.Close();

        if (!rendered) {
            // The unused bitmap is recycled before throwing so its pixel memory is freed.
            thumbnail.recycle();

            throw new RuntimeException("Cannot render to bitmap");
        }

        return thumbnail;
    }

    /**
     * Add the watermark.
     * <p>
     * If {@code watermarkResource} is {@code null}, remove the watermark.
     *
     * @param context           context from which to call {@link Context#getResources()}.
     * @param watermarkResource the resource identifier for the watermark image.
     */
    @Override
    public void addWatermark(Context context, Integer watermarkResource) {
        Page page = null;
        try {

            // The watermark always goes on page index 0; a null page aborts with an exception that
            // the catch below wraps.
            page = document.GetPage(0);
            if (page == null) {
                throw new RuntimeException("Failed to get the first document page");
            }

            page.ObjsStart();

            // remove an existing watermark first in case this method is called multiple times
            Page.Annotation annotation = page.GetAnnotByName(EPOF_WATERMARK_ANNOTATION_NAME);
            if (annotation != null) {
                annotation.RemoveFromPage();
            }

            if (watermarkResource != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false; // load image at its raw size (without needing the drawable density)
                options.inMutable = true; // make the bitmap mutable so we can overlay the transparency mask
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        watermarkResource, options);
                if (bitmap == null) {
                    throw new RuntimeException("Cannot decode the watermark resource");
                }
                // DST_IN keeps the bitmap's colours and multiplies each pixel's alpha by the fill
                // colour's alpha, making the watermark partly transparent.
                new Canvas(bitmap).drawColor(0xdc000000, PorterDuff.Mode.DST_IN);
                Document.DocImage image = document.NewImage(bitmap, true);
                float pageWidth = document.GetPageWidth(0);
                float pageHeight = document.GetPageHeight(0);
                // The rectangle is sized from the bitmap at 120 pixels per inch and placed 0.18 in
                // from the edges with the largest x and y. E.g. a 240 × 120 px bitmap on a 595.28
                // × 841.89 pt page is 2 × 1 in, giving x 438.32 to 582.32 and y 756.93 to 828.93.
                boolean success = page.AddAnnotBitmap(image, new float[] {
                        pageWidth - (EPOF_WATERMARK_PADDING_IN_INCH
                                + bitmap.getWidth() / EPOF_WATERMARK_DPI) * PT_IN_INCH,
                        pageHeight - (EPOF_WATERMARK_PADDING_IN_INCH
                                + bitmap.getHeight() / EPOF_WATERMARK_DPI) * PT_IN_INCH,
                        pageWidth - EPOF_WATERMARK_PADDING_IN_INCH * PT_IN_INCH,
                        pageHeight - EPOF_WATERMARK_PADDING_IN_INCH * PT_IN_INCH});
                bitmap.recycle();

                if (!success) {
                    throw new RuntimeException();
                }

                // Names the last annotation on the page, relying on AddAnnotBitmap having appended
                // the new one at the end.
                page.GetAnnot(page.GetAnnotCount() - 1).SetName(EPOF_WATERMARK_ANNOTATION_NAME);
            }

        } catch (Exception e) {
            // Every failure, including the runtime exceptions thrown above, reaches callers as a
            // RuntimeException with its cause; finally still closes the page.
            throw new RuntimeException("Failed to add watermark", e);
        } finally {
            if (page != null) {
                page.Close();
            }
        }
    }
}
