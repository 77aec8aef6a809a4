package ch.post.it.epof.android.client.domain.comparator;

import android.content.Context;

import ch.post.it.epof.android.client.domain.model.Folder;

import java.util.Comparator;

/**
 * Comparator used to sort folders.<br/>
 * Folder of the same type are sorted by name.
 *
 * @see ch.post.it.epof.android.client.domain.model.FolderType
 * @see Folder
 */
public class FolderComparator implements Comparator<Folder> {

    /**
     * A {@code Context} used to resolve localized folder names.
     */
    private Context mContext = null;

    public FolderComparator() {
    }

    /**
     * The context may be null; compare then falls back to raw names.
     */
    public FolderComparator(final Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(final Context context) {
        mContext = context;
    }

    @Override
    public int compare(final Folder first, final Folder second) {
        int comparisonResult = 0;

        // Type order decides first; names only break ties between folders of the same type.
        comparisonResult = first.getType().compareTo(second.getType());

        if (comparisonResult == 0) {

            // if no context, don't resolve localized strings
            if (getContext() == null) {
                // Without a context the raw names are compared, ignoring case, so the order can
                // differ from what is shown once a context is set.
                comparisonResult = first.getName().compareToIgnoreCase(second.getName());
            } else {
                comparisonResult = first.getNameForPresentation(getContext()).compareToIgnoreCase(second
                        .getNameForPresentation(getContext()));
            }

        }

        return comparisonResult;

    }
}
