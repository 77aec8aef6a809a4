/*
 * Hosts the add-account fragment inside the base layout screen and hands it the accounts the user
 * already holds, which EPayAccountAddActivity_ reads from the intent extra into
 * mWrapCurrentEpayAccounts.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.rest.dto.WrapperPaymentContractCompositionDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public class EPayAccountAddActivity extends BaseLayoutActivity {
    /**
     * Same key string as M_WRAP_CURRENT_EPAY_ACCOUNTS_EXTRA in EPayAccountAddActivity_, so callers
     * may use either constant.
     */
    public static final String EXT_CURRENT_EPAY_ACCOUNTS = "EXT_CURRENT_EPAY_ACCOUNTS";

    WrapperPaymentContractCompositionDto mWrapCurrentEpayAccounts;

    @Override
    protected String getFragmentTag() {
        return EPayAccountAddFragment_.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(final Bundle savedInstanceState) {
        // The field must be non-null by now, because EPayAccountAddFragment.onCreate calls
        // getCurrentEpayAccounts() on it without a check.
        return EPayAccountAddFragment_.builder()
                .mWrapCurrentEpayAccounts(mWrapCurrentEpayAccounts)
                .build();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
