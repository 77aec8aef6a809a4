/*
 * Builds pager pages as plain views through newView and keeps each page's saved view hierarchy
 * state by position. A page destroyed while paging away therefore comes back with its fields as
 * they were. destroyItem saves a page's state, and instantiateItem restores it before the view is
 * attached. saveState also snapshots the pages still alive and packs everything into a Bundle,
 * which restoreState reads back. Subclasses hear of pages appearing, disappearing and becoming
 * current through the three empty hooks.
 */
package ch.post.it.epof.android.client.ui.widget.wizard.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * PagerAdapter of plain views that keeps each page's view state while the page is destroyed and
 * tells subclasses when a page appears, disappears and becomes the current one.
 */
public abstract class ViewStatePagerAdapter extends PagerAdapter {

    private static final String VIEW_STATES = "viewStates";

    protected final Context mContext;

    /**
     * Pages currently instantiated, by position; getView reads from it.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    /**
     * Saved hierarchy states per page position; entries stay after their page is destroyed and are
     * replaced as a whole by restoreState.
     */
    private SparseArray<SparseArray<Parcelable>> mViewStates = new SparseArray<>();

    /**
     * -1 means no page is current, so the next setPrimaryItem with a View page fires
     * onViewFocused.
     */
    private int mFocusedPosition = -1;

    public ViewStatePagerAdapter(Context context) {
        mContext = context;
    }

    protected abstract View newView(ViewGroup parent, int position);

    protected void onViewAppear(View view, int position) {
    }

    protected void onViewDisappear(View view, int position) {
    }

    protected void onViewFocused(View view, int position) {
    }

    /** The page view at the position, or null while that page is not instantiated. */
    public View getView(int position) {
        return mViews.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = newView(container, position);
        if (view == null) {
            // Without a view, the position itself becomes the page object; isViewFromObject
            // matches no view to it, and destroyItem and setPrimaryItem skip it.
            return position;
        }
        SparseArray<Parcelable> state = mViewStates.get(position);
        if (state != null) {
            // State is restored before the view is added and before onViewAppear, so the hook sees
            // the restored values.
            view.restoreHierarchyState(state);
        }
        container.addView(view);
        mViews.put(position, view);
        onViewAppear(view, position);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (!(object instanceof View)) {
            return;
        }
        View view = (View) object;
        SparseArray<Parcelable> state = new SparseArray<>();
        view.saveHierarchyState(state);
        mViewStates.put(position, state);
        onViewDisappear(view, position);
        container.removeView(view);
        mViews.remove(position);
        if (mFocusedPosition == position) {
            // Cleared so that coming back to this position later counts as a new focus.
            mFocusedPosition = -1;
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this repeatedly for the same page; the position check fires
        // onViewFocused once per change of page.
        if (position != mFocusedPosition && object instanceof View) {
            mFocusedPosition = position;
            onViewFocused((View) object, position);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // Live pages save their state only when destroyed, so they are snapshotted here to be
        // included.
        for (int i = 0; i < mViews.size(); i++) {
            SparseArray<Parcelable> state = new SparseArray<>();
            mViews.valueAt(i).saveHierarchyState(state);
            mViewStates.put(mViews.keyAt(i), state);
        }
        Bundle bundle = new Bundle();
        bundle.putSparseParcelableArray(VIEW_STATES, toParcelable(mViewStates));
        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            SparseArray<Parcelable> saved = bundle.getSparseParcelableArray(VIEW_STATES);
            mViewStates = new SparseArray<>();
            if (saved != null) {
                for (int i = 0; i < saved.size(); i++) {
                    // Each entry is the per-page Bundle written by toParcelable, holding that
                    // page's array under the same key.
                    Bundle pageState = (Bundle) saved.valueAt(i);
                    mViewStates.put(saved.keyAt(i), pageState.getSparseParcelableArray(VIEW_STATES));
                }
            }
        }
    }

    private static SparseArray<Parcelable> toParcelable(SparseArray<SparseArray<Parcelable>> states) {
        SparseArray<Parcelable> result = new SparseArray<>();
        for (int i = 0; i < states.size(); i++) {
            Bundle pageState = new Bundle();
            // Each page's array is wrapped in its own Bundle because the outer array's values must
            // be Parcelable.
            pageState.putSparseParcelableArray(VIEW_STATES, states.valueAt(i));
            result.put(states.keyAt(i), pageState);
        }
        return result;
    }
}
