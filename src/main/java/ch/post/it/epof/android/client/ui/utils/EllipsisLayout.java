/*
 * Lays children out in one left-to-right row and treats the last child as an ellipsis marker.
 * Children that would overflow the row get an empty rectangle at the origin, and the marker is
 * placed right after the last child that fits; if all fit, the marker gets the empty rectangle
 * instead. onMeasure measures every child and sizes the row to the tallest one it measured;
 * onLayout repeats the same fit checks against the final width.
 */
package ch.post.it.epof.android.client.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class EllipsisLayout extends ViewGroup {

    /**
     * Gap in raw pixels added after each placed child.
     */
    private int paddingHorizontal = 12;

    public EllipsisLayout(Context context) {
        super(context);
    }

    public EllipsisLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsisLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EllipsisLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from resolveSize with a default of 100: the spec size under EXACTLY, the
        // smaller of 100 and the spec size under AT_MOST, and 100 when UNSPECIFIED.
        int measuredWidth = 0;

        int currentX = getPaddingLeft();
        int contentHeightNeeded = getPaddingTop();

        // use measuredWidth as the width we have to layout views
        // but ignore mode for simplicity
        measuredWidth = resolveSize(100, widthMeasureSpec);

        // The ellipsis is measured first because every child except the final regular one must
        // leave room for it.
        int ellipsisWidth = 0;
        if (getChildCount() > 0) {
            View lastItem = getChildAt(getChildCount() - 1);
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                    lastItem.getLayoutParams().width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                    lastItem.getLayoutParams().height);
            lastItem.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            ellipsisWidth = lastItem.getMeasuredWidth();
        }

        int maxHeight = 0;
        // The loop leaves out the last child, the ellipsis, and GONE children take no space.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                        child.getLayoutParams().width);
                int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop()
                        + getPaddingBottom(), child.getLayoutParams().height);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                // TODO if child doesn't fill the line completely, align to bottom?
                int childWidth = child.getMeasuredWidth();
                // Height is taken before the fit check, so a child that ends the loop still counts
                // toward the row height.
                maxHeight = Math.max(child.getMeasuredHeight(), maxHeight);

                // Children before the final regular one must leave room for the gap and the
                // ellipsis; with width 300, no padding, ellipsis 40 and children of 100 each, the
                // first needs 0+100+12+40=152 and fits, the second needs 112+100+12+40=264 and
                // fits.
                if (i < getChildCount() - 2) {
                    if (currentX + childWidth + paddingHorizontal + ellipsisWidth + getPaddingRight() > measuredWidth) {
                        // break if it's not the last and we reached a maximum
                        break;
                    }
                    // proceed to next child
                    currentX += childWidth + paddingHorizontal;
                } else if (i == getChildCount() - 2) {
                    // The final regular child only has to fit by itself, because when it fits the
                    // ellipsis is hidden; in the example it needs 224+100=324, which is over 300,
                    // so it breaks.
                    if (currentX + childWidth + getPaddingRight() > measuredWidth) {
                        break;
                    }
                    // proceed to next child
                    currentX += childWidth + paddingHorizontal;
                }
            }
        }
        // Height is top padding plus the tallest measured child plus bottom padding, which
        // resolveSize then caps or replaces according to the spec.
        contentHeightNeeded += (maxHeight + getPaddingBottom());

        int measuredHeight = resolveSize(contentHeightNeeded, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();
        // Layout checks against the actual width r - l, not against the width chosen in onMeasure.
        int measuredWidth = r - l;

        boolean hasFilledWholeLine = false;
        View lastItem = null;
        if (getChildCount() > 0) {
            lastItem = getChildAt(getChildCount() - 1);
        }
        int elipsisWidth = 0;
        if (lastItem != null) {
            elipsisWidth = lastItem.getMeasuredWidth();
        }
        int maxHeight = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                maxHeight = Math.max(childHeight, maxHeight);

                if (i < getChildCount() - 2) {
                    if (currentX + childWidth + paddingHorizontal + elipsisWidth + getPaddingRight() > measuredWidth) {
                        hasFilledWholeLine = true;
                        // This child and every later regular one get an empty rectangle, so none
                        // stays drawn where an earlier layout pass put it.
                        collapseChildrenFrom(i);
                        break;
                    }
                    child.layout(currentX, currentY, currentX + childWidth, currentY + childHeight);
                    currentX += childWidth + paddingHorizontal;
                } else if (i == getChildCount() - 2) {
                    if (currentX + childWidth + getPaddingRight() > measuredWidth) {
                        hasFilledWholeLine = true;
                        collapseChildrenFrom(i);
                        break;
                    }
                    child.layout(currentX, currentY, currentX + childWidth, currentY + childHeight);
                    currentX += childWidth + paddingHorizontal;
                }

            }
        }

        // the last child (ellipsis) is only shown when not all other children fit
        if (hasFilledWholeLine) {
            // In the example the ellipsis lands at 224..264, right after the second child and its
            // gap.
            lastItem.layout(currentX, currentY, currentX + lastItem.getMeasuredWidth(), currentY + lastItem.getMeasuredHeight());
        } else if (lastItem != null) {
            // Every regular child fit, so the ellipsis is hidden behind an empty rectangle.
            lastItem.layout(0, 0, 0, 0);
        }
    }

    /**
     * Stops before the last child, so the ellipsis is never collapsed here.
     */
    private void collapseChildrenFrom(int start) {
        for (int j = start; j < getChildCount() - 1; j++) {
            getChildAt(j).layout(0, 0, 0, 0);
        }
    }
}
