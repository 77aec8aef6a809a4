package ch.post.it.epof.android.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Loupe over another ImageView: draws the target enlarged around a point, at the image's own
 * resolution (the inverse of the display scale factor, at least twice).
 */
public class MagnifyImageView extends AppCompatImageView {

    private ImageView mMagnifyTarget;

    private float mZoom = 2f;

    private final PointF mCenter = new PointF();

    public MagnifyImageView(Context context) {
        super(context);
    }

    public MagnifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagnifyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMagnifyTarget(ImageView magnifyTarget) {
        mMagnifyTarget = magnifyTarget;
    }

    /**
     * @param scaleFactor view pixels per image pixel of the target
     */
    public void setScaleFactor(float scaleFactor) {
        mZoom = scaleFactor > 0 ? Math.max(2f, 1f / scaleFactor) : 2f;
    }

    /**
     * Shows the target around the given point (in the target's coordinates).
     */
    public void magnify(float x, float y) {
        mCenter.set(x, y);
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hideMagnifier() {
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMagnifyTarget == null) {
            return;
        }
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.scale(mZoom, mZoom);
        canvas.translate(-mCenter.x, -mCenter.y);
        mMagnifyTarget.draw(canvas);
        canvas.restore();
    }
}
