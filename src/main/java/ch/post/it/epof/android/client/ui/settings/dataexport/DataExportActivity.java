/*
 * Opens the data export screen: createFragment supplies a new DataExportFragment_, and
 * getFragmentTag gives the simple class name of DataExportFragment as its tag.
 */
package ch.post.it.epof.android.client.ui.settings.dataexport;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Activity hosting the data export screen.
 */
public class DataExportActivity extends BaseLayoutActivity {
    @Override
    protected String getFragmentTag() {
        return DataExportFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return DataExportFragment_.builder().build();
    }
}
