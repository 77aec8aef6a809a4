package ch.post.it.epof.android.client.ui.registration;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Hosts the registration of a user the server does not know yet (opened by the start-up).
 */
public class EpofRegistrationActivity extends BaseLayoutActivity {

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return EpofRegistrationFragment_.builder().build();
    }

    @Override
    protected String getFragmentTag() {
        return EpofRegistrationFragment.class.getSimpleName();
    }
}
