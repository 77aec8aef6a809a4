/*
 * Activity that hosts MdpPaymentProcessContainerFragment, hands it its payment id and clearing
 * number, and replaces the toolbar navigation icon with a cross.
 */
package ch.post.it.epof.android.client.ui.payments.mdp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public class MdpPaymentProcessActivity extends BaseLayoutActivity {

    Long mCurrentMdpPaymentId;

    Integer mClearingNumber;

    @Override
    protected String getFragmentTag() {
        return MdpPaymentProcessContainerFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // Forwards both fields unchanged to the new fragment; either may be null.
        return MdpPaymentProcessContainerFragment_
            .builder()
            .mClearingNumber(mClearingNumber)
            .mCurrentMdpPaymentId(mCurrentMdpPaymentId)
            .build();
    }

    protected void afterViews() {
        this.mToolbar.setNavigationIcon(R.drawable.ic_cross);
    }

}
