package ch.post.it.epof.android.client.ui.folderlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

import org.androidannotations.annotations.EActivity;

/**
 * Lets the user pick a folder; the fragment hands it back as this activity's result.
 */
@EActivity
public class FolderSelectionListActivity extends BaseLayoutActivity {

    @Override
    protected String getFragmentTag() {
        return FolderSelectionListFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return FolderSelectionListFragment_.builder().build();
    }
}
