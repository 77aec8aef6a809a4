/*
 * Writes a new PDF in which each input image fills one A4 page, in input order. For every file it
 * opens a page, embeds the image, works out an EXIF-corrected rotation for JPEGs, scales the image
 * to fit the page at its own aspect ratio, centres it with a transform matrix and draws it. The
 * document is saved and closed after the last page.
 */
package ch.post.it.epof.android.client.ui.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ch.post.it.epof.android.client.ui.utils.ExifUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;
import com.radaee.pdf.PageContent;
import com.radaee.pdf.ResImage;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RadaeePdfDocumentGenerator implements PdfDocumentGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(RadaeePdfDocumentGenerator.class);

    @Override
    public void generateFromImages(Context context, File destination, File... images)
            throws PdfDocumentReader.OpeningException {

        Document document = new Document();
        // Checks the create result and attaches the cache file; the returned wrapper is not kept,
        // and a failure stops generation with an OpeningException.
        RadaeePdfDocument.wrapNativeDocument(context, document, document.Create(destination.getAbsolutePath()));

        for (int i = 0; i < images.length; i++) {
            File image = images[i];
            Page page = document.NewPage(i, PdfHelper.A4_PAGE_WIDTH_PT, PdfHelper.A4_PAGE_HEIGHT_PT);

            // Only names ending in .jpg, in any case, take the JPEG path; all others, including
            // .jpeg, are decoded into a full bitmap.
            boolean isJpeg = image.getAbsolutePath().toLowerCase().endsWith(".jpg");

            int rotation = 0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inJustDecodeBounds = isJpeg; // when decoding jpeg, load only the dimensions, we don't need pixels

            Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);
            Document.DocImage docImage;

            if (isJpeg) {
                // The JPEG file is embedded directly, so decodeFile above only filled
                // options.outWidth and outHeight and returned no bitmap.
                docImage = document.NewImageJPEG(image.getAbsolutePath());

                // apply counter-clockwise rotation to correct the orientation when adding the image to the page
                try {
                    // E.g. an EXIF value of 90 becomes 270 and 0 stays 0; if reading EXIF fails
                    // the image is drawn unrotated.
                    rotation = (360 - ExifUtils.getExifOrientation(image.getAbsolutePath())) % 360;
                } catch (IOException e) {
                    EpofLog.w(LOGGER, "Failed to get EXIF orientation from " + image.getAbsolutePath());
                    rotation = 0;
                }
            } else {
                docImage = document.NewImage(bitmap, false);
                bitmap.recycle();
            }

            // At 90 or 270 the drawn image is turned, so width and height swap before fitting.
            boolean isLandscape = rotation != 0 && rotation != 180;
            int imageWidth = isLandscape ? options.outHeight : options.outWidth;
            int imageHeight = isLandscape ? options.outWidth : options.outHeight;

            // The smaller scale makes the whole image fit the page. E.g. an unrotated 3000 × 4000
            // px image gives min(0.198, 0.210) = 0.198, about 595 × 794 pt.
            float zoomRatio = Math.min(PdfHelper.A4_PAGE_WIDTH_PT / (float) imageWidth,
                    PdfHelper.A4_PAGE_HEIGHT_PT / (float) imageHeight);

            // Lookup tables for 0, 90, 180 and 270 degrees; rotation / 90 must be 0 to 3.
            float[] sin = {0f, 1f, 0f, -1f};
            float[] cos = {1f, 0f, -1f, 0f};
            float cosine = cos[rotation / 90];
            float sine = sin[rotation / 90];

            ResImage resImage = page.AddResImage(docImage);
            PageContent pageContent = new PageContent();
            pageContent.Create();

            // The first four terms scale the image's unit square to its fitted size and rotate it;
            // the last two move its centre to the page centre. For the 3000 × 4000 example the
            // offsets are 0 and about 24.1 pt, so the image spans the full width with equal
            // margins above and below.
            Matrix rotationTranslationMatrix = new Matrix(imageWidth * zoomRatio * cosine,
                    imageHeight * zoomRatio * sine,
                    -imageWidth * zoomRatio * sine,
                    imageHeight * zoomRatio * cosine,
                    zoomRatio * imageWidth * 0.5f * (sine - cosine) + PdfHelper.A4_PAGE_WIDTH_PT * 0.5f,
                    zoomRatio * imageHeight * 0.5f * (-cosine - sine) + PdfHelper.A4_PAGE_HEIGHT_PT * 0.5f);

            pageContent.GSSetMatrix(rotationTranslationMatrix);
            rotationTranslationMatrix.Destroy();

            pageContent.DrawImage(resImage);
            page.AddContent(pageContent, true);
            // Each page's content and page handle are released before the next image is processed.
            pageContent.Destroy();
            page.Close();
        }

        // Save writes the file at destination, then Close releases the native document.
        document.Save();
        document.Close();
    }
}
