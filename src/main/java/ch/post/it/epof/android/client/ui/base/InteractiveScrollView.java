/*
 * Extends ScrollView so that each scroll change checks whether the view now shows the end of its
 * last child or its top edge, and then calls the matching listener from the two setters. The test
 * runs on every scroll step, so a listener can be called many times while the user stays at an
 * end.
 */
package ch.post.it.epof.android.client.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listeners when the user scrolled to its bottom or back to its top.
 */
public class InteractiveScrollView extends ScrollView {

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    public interface OnTopReachedListener {
        void onTopReached();
    }

    private OnBottomReachedListener mOnBottomReachedListener;
    private OnTopReachedListener mOnTopReachedListener;

    public InteractiveScrollView(Context context) {
        super(context);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        mOnBottomReachedListener = onBottomReachedListener;
    }

    public void setOnTopReachedListener(OnTopReachedListener onTopReachedListener) {
        mOnTopReachedListener = onTopReachedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the last child is tested, and with no child only the top case can fire. Example:
        // child bottom 1500, view height 600 and scroll y 900 give 1500 - (600 + 900) = 0, so the
        // bottom is reached.
        View child = getChildAt(getChildCount() - 1);
        if (child != null && child.getBottom() - (getHeight() + t) <= 0) {
            if (mOnBottomReachedListener != null) {
                mOnBottomReachedListener.onBottomReached();
            }
        } else if (t <= 0 && mOnTopReachedListener != null) {
            mOnTopReachedListener.onTopReached();
        }
    }
}
