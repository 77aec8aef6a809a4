/*
 * Replaces smoothScrollToPosition with a TimedSmoothScroller whose time per distance is scaled
 * from mDuration, while the direction comes from this manager. The nested scroller is
 * package-visible so the grid manager beside it can reuse it.
 */
package ch.post.it.epof.android.client.ui.layoutmanager;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical LinearLayoutManager whose smooth scrolls take about the given duration for a scroll
 * over the list's height.
 */
public class ScrollingLinearLayoutManager extends LinearLayoutManager {

    private final int mDuration;

    public ScrollingLinearLayoutManager(Context context, int duration) {
        super(context, VERTICAL, false);
        mDuration = duration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        startSmoothScroll(new TimedSmoothScroller(recyclerView, mDuration, position) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return ScrollingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        });
    }

    /**
     * Smooth scroller whose time is the duration scaled by the distance over the list's size.
     */
    abstract static class TimedSmoothScroller extends LinearSmoothScroller {

        private final int mDuration;
        private final int mExtent;

        TimedSmoothScroller(RecyclerView recyclerView, int duration, int position) {
            super(recyclerView.getContext());
            mDuration = duration;
            // The larger of height and width is the reference extent, kept at 1 or more so an
            // unmeasured view (0 by 0) never divides by zero.
            mExtent = Math.max(1, Math.max(recyclerView.getHeight(), recyclerView.getWidth()));
            setTargetPosition(position);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Example: mDuration 500, extent 1000 px and dx 250 give ceil(500 * 0.25) = 125 ms;
            // any dx at or beyond the extent is capped at 500.
            return (int) Math.ceil(mDuration * Math.min(1f, Math.abs(dx) / (float) mExtent));
        }
    }
}
