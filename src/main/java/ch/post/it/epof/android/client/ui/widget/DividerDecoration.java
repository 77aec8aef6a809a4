/*
 * Draws the theme's list divider below each visible RecyclerView child and gives every item the
 * card insets dimension as spacing on all four sides. The divider drawable is read once in the
 * constructor, and drawVertical, called from onDrawOver, stretches it across the list's padded
 * width.
 */
package ch.post.it.epof.android.client.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;

public class DividerDecoration extends RecyclerView.ItemDecoration
{
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable           mDivider;
    private boolean            mExcludedLastElement;
    private int                mInsets;

    public DividerDecoration(final Context context, final boolean exludeLastElement)
    {
        mExcludedLastElement = exludeLastElement;
        // ATTRS holds a single attribute, so index 0 in the returned array is the listDivider
        // drawable.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        // A TypedArray must be recycled once its values have been read.
        styledAttributes.recycle();
        mInsets = context.getResources().getDimensionPixelSize(R.dimen.card_insets);
    }

    public DividerDecoration(final Context context)
    {
        this(context, false);
    }

    @Override
    public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state)
    {
        // onDrawOver runs after the children are drawn, so dividers appear on top of item content.
        drawVertical(c, parent);
    }

    public void drawVertical(final Canvas c, final RecyclerView parent)
    {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // getChildCount counts only the views currently attached, so the excluded child is the
        // last visible one, not necessarily the adapter's last item; with no children the count is
        // -1 and nothing is drawn.
        final int childCount = (mExcludedLastElement) ? parent.getChildCount() - 1 : parent.getChildCount();

        for (int i = 0; i < childCount; i++)
        {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a child bottom of 200, no margin and an inset of 8 put the divider at
            // 208, between this item's bottom inset and the next item's top inset.
            final int top = child.getBottom() + params.bottomMargin + mInsets;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state)
    {
        // Because both neighbours add the inset, adjacent items end up twice the inset apart.
        outRect.set(mInsets, mInsets, mInsets, mInsets);
    }
}
