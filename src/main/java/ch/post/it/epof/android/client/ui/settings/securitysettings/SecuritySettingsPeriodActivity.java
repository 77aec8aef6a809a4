/*
 * Hosts the PIN request period screen by giving the base layout activity a tag and a new
 * SecuritySettingsPeriodFragment_ to show.
 */
package ch.post.it.epof.android.client.ui.settings.securitysettings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public class SecuritySettingsPeriodActivity extends BaseLayoutActivity {
    @Override
    protected String getFragmentTag() {
        return SecuritySettingsPeriodFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return SecuritySettingsPeriodFragment_.builder().build();
    }
}
