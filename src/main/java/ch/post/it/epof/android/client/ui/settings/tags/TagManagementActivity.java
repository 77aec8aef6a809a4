package ch.post.it.epof.android.client.ui.settings.tags;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Activity hosting the tag list, where tags are created, renamed and deleted.
 */
public class TagManagementActivity extends BaseLayoutActivity {
    @Override
    protected String getFragmentTag() {
        return TagListFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return TagListFragment_.builder().build();
    }
}
