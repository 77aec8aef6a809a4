/*
 * Keeps selected adapter positions in a SparseBooleanArray and weak references to every
 * SwappingHolder built with it. After each change to the selectable flag or the selections, it
 * pushes the new state to all live holders. Holders register in their constructor and refresh
 * again when attached, so recycled rows show the state of their current position. Selections are
 * keyed by position only, so inserting or removing adapter items does not shift them.
 */
package ch.post.it.epof.android.client.ui.base.multiselection;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Selection over the adapter positions of a RecyclerView. While selectable, a tap toggles the tapped
 * row; the rows' holders show their state (see {@link SwappingHolder}).
 */
public class MultiSelector {

    /**
     * Only true values are stored, because deselecting deletes the key rather than storing false.
     */
    private final SparseBooleanArray mSelections = new SparseBooleanArray();

    /**
     * Weak references let dropped holders be collected; refreshAllHolders removes the cleared
     * entries as it walks the list.
     */
    private final List<WeakReference<SwappingHolder>> mHolders = new ArrayList<>();

    private boolean mIsSelectable;

    public boolean isSelectable() {
        return mIsSelectable;
    }

    public void setSelectable(boolean isSelectable) {
        mIsSelectable = isSelectable;
        refreshAllHolders();
    }

    public boolean isSelected(int position) {
        return mSelections.get(position);
    }

    public void setSelected(SwappingHolder holder, boolean isSelected) {
        setSelected(positionOf(holder), isSelected);
    }

    public void setSelected(int position, boolean isSelected) {
        // A holder with neither an adapter nor a layout position gives NO_POSITION, and the change
        // is ignored without a refresh.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (isSelected) {
            mSelections.put(position, true);
        } else {
            mSelections.delete(position);
        }
        refreshAllHolders();
    }

    /**
     * While selectable, toggles the holder's row and returns true; otherwise returns false and
     * the tap is the caller's.
     */
    public boolean tapSelection(SwappingHolder holder) {
        if (!mIsSelectable) {
            return false;
        }
        int position = positionOf(holder);
        // Toggle example: with position 3 unselected, a tap selects it and a second tap deletes
        // it. This call dispatches to an overriding setSelected, so SingleSelector also clears
        // other rows here. A holder with no position still returns true.
        setSelected(position, !isSelected(position));
        return true;
    }

    public void clearSelections() {
        mSelections.clear();
        refreshAllHolders();
    }

    /** The selected positions, ascending. */
    public List<Integer> getSelectedPositions() {
        // SparseBooleanArray keeps its keys sorted, so selections made at 5 and then 2 come out as
        // [2, 5].
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < mSelections.size(); i++) {
            if (mSelections.valueAt(i)) {
                positions.add(mSelections.keyAt(i));
            }
        }
        return positions;
    }

    public int getSelectionSize() {
        return getSelectedPositions().size();
    }

    void bindHolder(SwappingHolder holder) {
        mHolders.add(new WeakReference<>(holder));
    }

    void refreshHolder(SwappingHolder holder) {
        holder.setSelectable(mIsSelectable);
        // A position never selected reads false, so a fresh row shows as not activated.
        holder.setActivated(isSelected(positionOf(holder)));
    }

    private void refreshAllHolders() {
        Iterator<WeakReference<SwappingHolder>> iterator = mHolders.iterator();
        while (iterator.hasNext()) {
            SwappingHolder holder = iterator.next().get();
            if (holder == null) {
                iterator.remove();
            } else {
                refreshHolder(holder);
            }
        }
    }

    private static int positionOf(SwappingHolder holder) {
        int position = holder.getAdapterPosition();
        // Falls back to the layout position while an adapter update is pending and the adapter
        // position is NO_POSITION. Both can be NO_POSITION for a holder outside the list.
        return position != RecyclerView.NO_POSITION ? position : holder.getLayoutPosition();
    }
}
