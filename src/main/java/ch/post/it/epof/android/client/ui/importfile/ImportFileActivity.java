/*
 * Hosts the file-import screen by giving its base class an ImportFileFragment_, built with no
 * arguments, to show under the ImportFileFragment simple name as its tag.
 */
package ch.post.it.epof.android.client.ui.importfile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public class ImportFileActivity extends BaseLayoutActivity {

    @Override
    protected String getFragmentTag() {
        return ImportFileFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(final Bundle savedInstanceState) {
        return ImportFileFragment_.builder().build();
    }

}
