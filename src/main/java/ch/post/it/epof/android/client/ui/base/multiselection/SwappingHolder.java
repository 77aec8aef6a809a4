/*
 * Ties a RecyclerView row to a MultiSelector. The constructor registers the holder and hooks
 * attach events so the selector can push its state. setSelectable swaps the row background between
 * the one the layout gave it and a state list that paints the activated state. Activation is the
 * row view's own activated flag, which that state list reacts to.
 */
package ch.post.it.epof.android.client.ui.base.multiselection;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;

/**
 * Row holder of a {@link MultiSelector}: while the selector is selectable the row swaps its
 * background for one that marks the row as selected (activated); otherwise it keeps its own.
 */
public class SwappingHolder extends RecyclerView.ViewHolder {

    private final MultiSelector mMultiSelector;

    private final Drawable mDefaultModeBackgroundDrawable;

    private Drawable mSelectionModeBackgroundDrawable;

    private boolean mIsSelectable;

    public SwappingHolder(View itemView, MultiSelector multiSelector) {
        super(itemView);
        mMultiSelector = multiSelector;
        // Captured once, before any swap, so selection mode always falls back to and restores the
        // layout's own background.
        mDefaultModeBackgroundDrawable = itemView.getBackground();
        mMultiSelector.bindHolder(this);
        // A recycled row shows the state of the position it was bound to.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // On attach the selector sets both the selectable flag and the activated flag from
                // its state for this holder's position.
                mMultiSelector.refreshHolder(SwappingHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public boolean isSelectable() {
        return mIsSelectable;
    }

    public void setSelectable(boolean isSelectable) {
        // An unchanged flag returns early, so repeated refreshAllHolders passes do not call
        // setBackground again.
        if (mIsSelectable == isSelectable) {
            return;
        }
        mIsSelectable = isSelectable;
        itemView.setBackground(isSelectable ? getSelectionModeBackgroundDrawable() : mDefaultModeBackgroundDrawable);
    }

    public boolean isActivated() {
        return itemView.isActivated();
    }

    public void setActivated(boolean isActivated) {
        itemView.setActivated(isActivated);
    }

    private Drawable getSelectionModeBackgroundDrawable() {
        if (mSelectionModeBackgroundDrawable == null) {
            StateListDrawable drawable = new StateListDrawable();
            // Activated rows get the postBrown4 color. StateListDrawable uses the first matching
            // entry, so this one must come before the empty catch-all state.
            drawable.addState(new int[]{android.R.attr.state_activated},
                    new ColorDrawable(ContextCompat.getColor(itemView.getContext(), R.color.postBrown4)));
            // The catch-all state uses a new drawable from the original background's constant
            // state, so the two keep separate bounds and state. Without a constant state the
            // original itself is shared, and with no background a transparent color is used.
            drawable.addState(new int[]{}, mDefaultModeBackgroundDrawable != null
                    ? mDefaultModeBackgroundDrawable.getConstantState() != null
                    ? mDefaultModeBackgroundDrawable.getConstantState().newDrawable() : mDefaultModeBackgroundDrawable
                    : new ColorDrawable(Color.TRANSPARENT));
            mSelectionModeBackgroundDrawable = drawable;
        }
        return mSelectionModeBackgroundDrawable;
    }
}
