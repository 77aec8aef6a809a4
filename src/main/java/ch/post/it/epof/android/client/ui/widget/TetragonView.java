/*
 * Draws a closed outline through a list of corner points, with a filled handle on each, and lets
 * the user drag one corner at a time. A touch down picks the nearest corner within the touch
 * radius. Each move clamps that corner to the image area, or to the view when no image size is
 * set, and redraws. Up or cancel ends the drag and hides the magnifier. Corner objects are changed
 * in place, so the list handed to setCorners is the one getCorners returns, with the moves
 * applied.
 */
package ch.post.it.epof.android.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import ch.post.it.epof.android.client.R;

import java.util.ArrayList;

/**
 * Crop frame over an image: four corners joined by lines, each corner draggable within the image
 * area set by setImageOffset; a magnify view, if set, follows the dragged corner.
 */
public class TetragonView extends View {

    /**
     * Both radii are in dp and are multiplied by mDensity where used: a density of 2 gives a 24 px
     * handle and an 80 px touch radius.
     */
    private static final float HANDLE_RADIUS_DP = 12f;
    private static final float TOUCH_RADIUS_DP = 40f;

    private ArrayList<PointF> mCorners = new ArrayList<>();

    private int mImageHeight;
    private int mImageWidth;

    private MagnifyImageView mMagnifyView;

    /**
     * The corner being dragged, an element of mCorners itself, or null between gestures.
     */
    private PointF mDraggedCorner;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mDensity;

    public TetragonView(Context context) {
        this(context, null);
    }

    public TetragonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TetragonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        int color = ContextCompat.getColor(context, R.color.colorAccent);
        mLinePaint.setColor(color);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mHandlePaint.setColor(color);
        mHandlePaint.setStyle(Paint.Style.FILL);
        // Alpha 160 of 255 keeps the image under the handles partly visible.
        mHandlePaint.setAlpha(160);
    }

    public void setCorners(ArrayList<PointF> corners) {
        mCorners = corners;
        invalidate();
    }

    /** The corners in view coordinates: top left, top right, bottom right, bottom left. */
    public ArrayList<PointF> getCorners() {
        return mCorners;
    }

    /** The size the image takes in this view; corners stay within it. */
    public void setImageOffset(int imageHeight, int imageWidth) {
        mImageHeight = imageHeight;
        mImageWidth = imageWidth;
    }

    public void setMagnifyView(MagnifyImageView magnifyView) {
        mMagnifyView = magnifyView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fewer than four corners draw nothing; with four or more, all are joined in list order
        // and the path is closed back to the first.
        if (mCorners == null || mCorners.size() < 4) {
            return;
        }
        mPath.reset();
        mPath.moveTo(mCorners.get(0).x, mCorners.get(0).y);
        for (int i = 1; i < mCorners.size(); i++) {
            mPath.lineTo(mCorners.get(i).x, mCorners.get(i).y);
        }
        mPath.close();
        canvas.drawPath(mPath, mLinePaint);
        for (PointF corner : mCorners) {
            canvas.drawCircle(corner.x, corner.y, HANDLE_RADIUS_DP * mDensity, mHandlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDraggedCorner = nearestCorner(event.getX(), event.getY());
                if (mDraggedCorner == null) {
                    // Returning false on a down that hits no corner leaves the gesture to other
                    // views, and this view then gets none of its later events.
                    return false;
                }
                moveDraggedCorner(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDraggedCorner != null) {
                    moveDraggedCorner(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDraggedCorner = null;
                if (mMagnifyView != null) {
                    mMagnifyView.hideMagnifier();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private PointF nearestCorner(float x, float y) {
        PointF nearest = null;
        // The search starts at the touch radius, so a corner farther away is never picked. An
        // equal distance also replaces the best, so a tie goes to the later corner. Example at
        // density 2: corners 50 px and 70 px away give the 50 px one; corners all beyond 80 px
        // give null.
        float best = TOUCH_RADIUS_DP * mDensity;
        if (mCorners == null) {
            return null;
        }
        for (PointF corner : mCorners) {
            float distance = (float) Math.hypot(corner.x - x, corner.y - y);
            if (distance <= best) {
                best = distance;
                nearest = corner;
            }
        }
        return nearest;
    }

    private void moveDraggedCorner(float x, float y) {
        // An image size of 0 means not set and falls back to the view size. Example: image width
        // 0, a view 1080 px wide, a touch at x 1200 gives 1080, and x -5 gives 0.
        int maxX = mImageWidth > 0 ? mImageWidth : getWidth();
        int maxY = mImageHeight > 0 ? mImageHeight : getHeight();
        mDraggedCorner.x = Math.max(0, Math.min(x, maxX));
        mDraggedCorner.y = Math.max(0, Math.min(y, maxY));
        if (mMagnifyView != null) {
            // The magnifier gets the clamped point, not the raw touch.
            mMagnifyView.magnify(mDraggedCorner.x, mDraggedCorner.y);
        }
        invalidate();
    }
}
