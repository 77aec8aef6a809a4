/*
 * Gives BaseLayoutActivity an argument-free security settings fragment and the tag for it.
 */
package ch.post.it.epof.android.client.ui.settings.securitysettings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Activity hosting the security settings screen.
 */
public class SecuritySettingsActivity extends BaseLayoutActivity {
    @Override
    protected String getFragmentTag() {
        // The tag is "SecuritySettingsFragment", the parent class's simple name, not that of the
        // underscore subclass built below.
        return SecuritySettingsFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return SecuritySettingsFragment_.builder().build();
    }
}
