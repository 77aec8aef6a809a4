/*
 * Gives BaseLayoutActivity an argument-free general settings fragment and the tag to file it
 * under.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Activity hosting the general settings screen.
 */
public class GeneralSettingsActivity extends BaseLayoutActivity {
    @Override
    protected String getFragmentTag() {
        // The tag is the parent class's simple name, "GeneralSettingsFragment", even though the
        // instance built below is the underscore subclass.
        return GeneralSettingsFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return GeneralSettingsFragment_.builder().build();
    }
}
