package ch.post.it.epof.android.client.ui.settings.bankaccounts;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Activity hosting the list of the user's bank and debit accounts.
 */
public class BankAccountsActivity extends BaseLayoutActivity {
    @Override
    protected String getFragmentTag() {
        return BankAccountsFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return BankAccountsFragment_.builder().build();
    }
}
