package ch.post.it.epof.android.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import ch.post.it.epof.android.client.R;

/**
 * A custom drawable allowing to display a count badge (on a drawable layer list).
 * <p>This drawable will only be drawn for positive counts.</p>
 */
public class BadgeDrawable extends Drawable {
    /**
     * Reused on every draw so draw() does not allocate.
     */
    private Rect    mTxtRect    = new Rect();
    private String  mCount      = "";
    private boolean mWillDraw   = false;
    private Paint   mBadgePaint = new Paint();
    private Paint   mTextPaint;

    public BadgeDrawable(final Context context) {
        mBadgePaint.setColor(Color.BLACK);
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // getDimension returns the size already converted to pixels.
        mTextPaint.setTextSize(context.getResources().getDimension(R.dimen.badge_text_size));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(final Canvas canvas) {
        // A count of zero or less still updates mCount but hides the badge.
        if (!mWillDraw) {
            return;
        }

        final Rect bounds = getBounds();
        final float width = bounds.right - bounds.left;
        final float height = bounds.bottom - bounds.top;

        // Position the badge in the top left corner.
        float radius = (Math.min(width, height) / 2 - 1) / 2;
        // E.g. 48x48 bounds give radius (24 - 1) / 2 = 11.5 and centre (10.5, 12.5).
        float centerX = radius - 1;
        float centerY = radius + 1;

        // Draw badge circle.
        canvas.drawCircle(centerX, centerY, radius, mBadgePaint);

        // Draw badge count text inside the circle.

        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);

        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // Half the text height is added below the centre so the glyphs sit vertically centred;
        // horizontal centring comes from Align.CENTER.
        float textY = centerY + (textHeight / 2f);

        canvas.drawText(mCount, centerX, textY, mTextPaint);
    }

    @Override
    public void setAlpha(final int alpha) {
        // alpha not supported
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        // colour filter not supported
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public void setCount(final int count) {
        mCount = Integer.toString(count);

        // Only draw a badge if there are notifications.
        mWillDraw = count > 0;
        // Asks the host to redraw so a changed count shows at once.
        invalidateSelf();
    }
}
