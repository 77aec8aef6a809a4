/*
 * Keeps rendered pages as bitmaps in mPages by page index, made lazily in onDraw for pages that
 * reach the visible band. A width change, showDocument or destroy recycles all of them and
 * invalidatePage recycles one, so those pages are rendered again on the next draw. Scrolling
 * changes mScrollOffset only through setViewingArea, which clamps it to the content height, and
 * onDraw also works out the current page and tells the listeners.
 */
package ch.post.it.epof.android.client.ui.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a Radaee document's pages one below the other, each fitted to the view's width, and
 * scrolls them vertically. The viewing area is the vertical scroll offset in pixels. A tap outside
 * any link is reported as a blank tap, a double tap as such, and the page at the top of the view as
 * the current page.
 */
public class RadaeePdfDocumentView extends PdfDocumentView<Document, Integer> {

    /**
     * Pixels between pages; it is also counted after the last page, so contentHeight includes one
     * trailing gap.
     */
    private static final int PAGE_GAP = 8;

    private final List<PdfDocumentViewListener> mListeners = new ArrayList<>();

    /**
     * Index i holds page i's bitmap, or null when not yet rendered or invalidated.
     */
    private final List<Bitmap> mPages = new ArrayList<>();

    private final GestureDetector mGestureDetector;

    private Document mDocument;

    /**
     * Width the cached bitmaps were made for; a different view width empties the cache in onDraw.
     */
    private int mRenderedWidth;

    private int mScrollOffset;

    /**
     * -1 means no page reported yet, so the first page found at the top is always announced.
     */
    private int mCurrentPage = -1;

    public RadaeePdfDocumentView(Context context) {
        super(context, null);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // True here makes onTouchEvent claim the down event, without which the view would
                // not receive the moves and taps that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so the offset grows and the
                // content moves up; setViewingArea clamps the result.
                setViewingArea(mScrollOffset + Math.round(distanceY));
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (PdfDocumentViewListener listener : mListeners) {
                    listener.OnPDFBlankTapped();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (PdfDocumentViewListener listener : mListeners) {
                    // No page is passed with a double tap, only the touch point in view pixels.
                    listener.OnPDFDoubleTapped(null, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void addListener(PdfDocumentViewListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void showDocument(PdfDocument<Document> document) {
        mDocument = document.getNativeObject();
        mScrollOffset = 0;
        mCurrentPage = -1;
        releasePages();
        requestLayout();
        invalidate();
    }

    @Override
    public Integer getViewingArea() {
        return mScrollOffset;
    }

    @Override
    public void setViewingArea(Integer viewingArea) {
        // Example: content 5000 px in a 1200 px view gives max 3800, so 4000 becomes 3800, -50
        // becomes 0 and null becomes 0; content shorter than the view gives max 0 and no
        // scrolling.
        int max = Math.max(0, contentHeight() - getHeight());
        mScrollOffset = Math.max(0, Math.min(viewingArea != null ? viewingArea : 0, max));
        invalidate();
    }

    @Override
    public void invalidatePage(int pageNum) {
        // Out-of-range or unrendered pages are ignored; the redraw below renders a dropped page
        // again.
        if (pageNum >= 0 && pageNum < mPages.size() && mPages.get(pageNum) != null) {
            mPages.get(pageNum).recycle();
            mPages.set(pageNum, null);
        }
        invalidate();
    }

    @Override
    public void destroy() {
        // With mDocument null, onDraw afterwards paints only the grey background.
        releasePages();
        mDocument = null;
        mListeners.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not use fall through to the default View handling.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grey shows in the gaps between pages and below the last one.
        canvas.drawColor(Color.LTGRAY);
        // Nothing beyond the background can be laid out without a document or before the view has
        // a width.
        if (mDocument == null || getWidth() == 0) {
            return;
        }
        // Bitmaps are sized to the width they were made at, so a resize or rotation drops them all
        // for re-rendering.
        if (mRenderedWidth != getWidth()) {
            releasePages();
            mRenderedWidth = getWidth();
        }
        // top is the current page's y in view coordinates: its position in the content minus the
        // scroll offset.
        int top = -mScrollOffset;
        int pageCount = mDocument.GetPageCount();
        for (int i = 0; i < pageCount; i++) {
            int height = pageHeight(i);
            // Only pages with some part between 0 and the view's height are rendered and drawn.
            if (top + height > 0 && top < getHeight()) {
                Bitmap bitmap = renderPage(i, height);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0, top, null);
                }
            }
            // The current page is the one whose band, gap included, covers y = 0. With 1000 px
            // pages and a gap of 8, offset 1004 puts page 0 at -1004 and -1004 + 1008 > 0, so page
            // 0 stays current; at offset 1008 page 1 takes over. Listeners hear only changes.
            if (top <= 0 && top + height + PAGE_GAP > 0 && mCurrentPage != i) {
                mCurrentPage = i;
                for (PdfDocumentViewListener listener : mListeners) {
                    listener.OnPDFPageChanged(i);
                }
            }
            top += height + PAGE_GAP;
        }
    }

    private int pageHeight(int pageIndex) {
        // Height from the page's aspect ratio: a 595 by 842 page in a 1080 px wide view gives
        // round(842 / 595 * 1080) = 1528 px, and at least 1.
        return Math.max(1, Math.round(mDocument.GetPageHeight(pageIndex) / mDocument.GetPageWidth(pageIndex) * getWidth()));
    }

    private int contentHeight() {
        // Zero before a document or a width, which makes setViewingArea's maximum offset 0.
        if (mDocument == null || getWidth() == 0) {
            return 0;
        }
        int height = 0;
        for (int i = 0; i < mDocument.GetPageCount(); i++) {
            height += pageHeight(i) + PAGE_GAP;
        }
        return height;
    }

    private Bitmap renderPage(int pageIndex, int height) {
        // Pads the cache with nulls so index pageIndex exists.
        while (mPages.size() <= pageIndex) {
            mPages.add(null);
        }
        Bitmap bitmap = mPages.get(pageIndex);
        if (bitmap == null) {
            Page page = mDocument.GetPage(pageIndex);
            // Nothing is cached for a page that cannot be obtained, so it is tried again on the
            // next draw.
            if (page == null) {
                return null;
            }
            bitmap = Bitmap.createBitmap(getWidth(), height, Bitmap.Config.ARGB_8888);
            // White first, so areas the page does not paint show as paper.
            bitmap.eraseColor(Color.WHITE);
            // zoom maps PDF units to pixels so the page's width fills the view's width.
            float zoom = getWidth() / mDocument.GetPageWidth(pageIndex);
            // PDF space grows upward, bitmap rows downward.
            Matrix matrix = new Matrix(zoom, -zoom, 0, height);
            page.RenderToBmp(bitmap, matrix);
            // The native matrix and page are released right after rendering; only the bitmap is
            // kept.
            matrix.Destroy();
            page.Close();
            mPages.set(pageIndex, bitmap);
            // Listeners hear of a render only when a bitmap is newly made, not when a cached one
            // is reused.
            for (PdfDocumentViewListener listener : mListeners) {
                listener.OnPDFPageRendered(pageIndex);
            }
        }
        return bitmap;
    }

    private void releasePages() {
        for (Bitmap bitmap : mPages) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // With the list emptied, every page is rendered anew on the next draw.
        mPages.clear();
    }
}
