package ch.post.it.epof.android.client.ui.base.multiselection;

import android.view.Menu;

import androidx.appcompat.view.ActionMode;

/**
 * Action mode callback of a multi-selection: while the mode is on, the selector's rows are
 * selectable; leaving it clears the selection. By default a prepare also clears the selection;
 * setClearOnPrepare(false) keeps it.
 */
public abstract class ModalMultiSelectorCallback implements ActionMode.Callback {

    private final MultiSelector mMultiSelector;

    private boolean mClearOnPrepare = true;

    public ModalMultiSelectorCallback(MultiSelector multiSelector) {
        mMultiSelector = multiSelector;
    }

    public boolean shouldClearOnPrepare() {
        return mClearOnPrepare;
    }

    public void setClearOnPrepare(boolean clearOnPrepare) {
        mClearOnPrepare = clearOnPrepare;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        if (mClearOnPrepare) {
            mMultiSelector.clearSelections();
        }
        mMultiSelector.setSelectable(true);
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        mMultiSelector.clearSelections();
        mMultiSelector.setSelectable(false);
    }
}
