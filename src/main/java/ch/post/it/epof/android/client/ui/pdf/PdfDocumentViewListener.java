/*
 * Callbacks a PDF view sends for search, zoom, taps, link opening, page changes and page
 * rendering; the double-tap callback also receives the library layout and tap position.
 */
package ch.post.it.epof.android.client.ui.pdf;

import com.radaee.view.PDFLayout;

public interface PdfDocumentViewListener {

    void OnPDFSearchFinished(boolean controlDisabled);

    void OnPDFZoomStart();

    void OnPDFZoomEnd();

    boolean OnPDFBlankTapped();

    boolean OnPDFOpenURI(String url);

    void OnPDFPageChanged(int page);

    boolean OnPDFDoubleTapped(PDFLayout pdfLayout, float x, float y);

    void OnPDFPageRendered(int page);
}
