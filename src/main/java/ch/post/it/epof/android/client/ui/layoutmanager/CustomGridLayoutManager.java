/*
 * Reuses ScrollingLinearLayoutManager's TimedSmoothScroller for a grid, so a smooth scroll's time
 * scales with its distance and is capped at mDuration.
 */
package ch.post.it.epof.android.client.ui.layoutmanager;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager whose smooth scrolls take about the given duration for a scroll over the
 * list's size.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    private final int mDuration;

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout, int duration) {
        super(context, spanCount, orientation, reverseLayout);
        mDuration = duration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        startSmoothScroll(new ScrollingLinearLayoutManager.TimedSmoothScroller(recyclerView, mDuration, position) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The scroller is abstract, so this hands it the grid's own direction to
                // targetPosition; without it the scroller could not find which way to move.
                return CustomGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        });
    }
}
