package ch.post.it.epof.android.client.ui.base.multiselection;

/**
 * A {@link MultiSelector} that holds at most one selected position: selecting a row clears the
 * previous one.
 */
public class SingleSelector extends MultiSelector {

    @Override
    public void setSelected(int position, boolean isSelected) {
        if (isSelected) {
            for (Integer selected : getSelectedPositions()) {
                if (selected != position) {
                    super.setSelected(selected, false);
                }
            }
        }
        super.setSelected(position, isSelected);
    }
}
