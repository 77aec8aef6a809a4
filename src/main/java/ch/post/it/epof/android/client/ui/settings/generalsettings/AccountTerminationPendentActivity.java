package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Activity hosting the screen of a pending account termination.
 */
public class AccountTerminationPendentActivity extends BaseLayoutActivity {
    /**
     * Termination date (dd.MM.yyyy), injected from the intent by AccountTerminationPendentActivity_.
     */
    protected String mAccountTerminationDate;

    @Override
    protected String getFragmentTag() {
        return AccountTerminationPendentFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return AccountTerminationPendentFragment_.builder().mAccountTerminationDate(mAccountTerminationDate).build();
    }
}
