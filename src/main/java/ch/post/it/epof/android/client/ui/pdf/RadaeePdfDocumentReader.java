/*
 * Opens a document from bytes in memory or from a file path, each time on a new Document, and
 * leaves it to RadaeePdfDocument.wrapNativeDocument to turn the document and the open call's
 * return value into a PdfDocument; createDocumentView makes a new view on each call.
 */
package ch.post.it.epof.android.client.ui.pdf;

import android.content.Context;

import com.radaee.pdf.Document;

import java.io.File;

/**
 * Opens PDF documents with the Radaee library and makes the view that shows them.
 */
public class RadaeePdfDocumentReader implements PdfDocumentReader {

    @Override
    public PdfDocument open(Context context, byte[] content) throws OpeningException {
        Document document = new Document();
        return RadaeePdfDocument.wrapNativeDocument(context, document, document.OpenMem(content, null));
    }

    @Override
    public PdfDocument<Document> open(Context context, File location) throws OpeningException {
        Document document = new Document();
        return RadaeePdfDocument.wrapNativeDocument(context, document, document.Open(location.getAbsolutePath(), null));
    }

    @Override
    public PdfDocumentView createDocumentView(Context context) {
        return new RadaeePdfDocumentView(context);
    }
}
