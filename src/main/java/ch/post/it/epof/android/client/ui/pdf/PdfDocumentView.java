/*
 * Abstract Android view that shows a PdfDocument with native type N, exposes its visible region as
 * type V, redraws single pages and releases its resources in destroy.
 */
package ch.post.it.epof.android.client.ui.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class PdfDocumentView<N, V> extends View {

    public PdfDocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void addListener(PdfDocumentViewListener listener);

    public abstract void showDocument(PdfDocument<N> document);

    public abstract V getViewingArea();

    public abstract void setViewingArea(V viewingArea);

    public abstract void invalidatePage(int pageNum);

    public abstract void destroy();
}
