/*
 * Keeps an optional empty view and an optional loading view in step with the adapter's item count
 * and a loading flag. Every setter and every adapter event ends in updateViews, which works out
 * both visibilities again from the current state, so the setters can be called in any order.
 * setAdapter moves the data observer from the old adapter to the new one.
 */
package ch.post.it.epof.android.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows an empty view while its adapter has no items, and a loading view
 * between showLoading and hideLoading (the empty view stays hidden while loading).
 */
public class EmptyRecyclerView extends RecyclerView {

    private View mEmptyView;

    private View mLoadingView;

    /**
     * While this is true, the empty view stays hidden even when there are no items.
     */
    private boolean mLoading;

    private boolean mEmptyViewEnabled = true;

    /**
     * Only full changes, inserts and removals are handled, because item updates and moves leave
     * the count unchanged.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateViews();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateViews();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateViews();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Unregistering first stops a replaced adapter from still changing this view's empty
            // state.
            oldAdapter.unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        // This also runs for a null adapter, which counts as empty.
        updateViews();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateViews();
    }

    public void setLoadingView(View loadingView) {
        mLoadingView = loadingView;
        updateViews();
    }

    public void setEmptyViewEnabled(boolean emptyViewEnabled) {
        mEmptyViewEnabled = emptyViewEnabled;
        updateViews();
    }

    public void showLoading() {
        mLoading = true;
        updateViews();
    }

    public void hideLoading() {
        mLoading = false;
        updateViews();
    }

    private void updateViews() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(mLoading ? VISIBLE : GONE);
        }
        if (mEmptyView != null) {
            // With 0 items, not loading and the empty view enabled, the empty view is VISIBLE.
            // After showLoading it is GONE and the loading view is VISIBLE.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            mEmptyView.setVisibility(empty && !mLoading && mEmptyViewEnabled ? VISIBLE : GONE);
        }
    }
}
