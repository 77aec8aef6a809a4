/*
 * Opens the account termination screen: createFragment returns a new AccountTerminationFragment_
 * built with no arguments, and getFragmentTag names it by the simple class name of
 * AccountTerminationFragment.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Activity hosting the account termination screen.
 */
public class AccountTerminationActivity extends BaseLayoutActivity {
    @Override
    protected String getFragmentTag() {
        return AccountTerminationFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return AccountTerminationFragment_.builder().build();
    }
}
