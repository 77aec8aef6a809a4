/*
 * Contract for writing a new PDF built from image files to a destination, failing with an opening
 * exception.
 */
package ch.post.it.epof.android.client.ui.pdf;

import android.content.Context;

import java.io.File;

public interface PdfDocumentGenerator {

    void generateFromImages(Context context, File destination, File... images)
            throws PdfDocumentReader.OpeningException;
}
