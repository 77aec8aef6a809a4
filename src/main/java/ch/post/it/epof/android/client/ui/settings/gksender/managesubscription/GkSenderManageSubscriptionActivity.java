/*
 * Opens the subscription hub by handing BaseLayoutActivity a fresh, argument-free fragment and a
 * tag taken from its class name.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.managesubscription;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Hosts the "manage digital senders" hub fragment, opened from the settings.
 */
public class GkSenderManageSubscriptionActivity extends BaseLayoutActivity {

    @Override
    protected String getFragmentTag() {
        return GkSenderManageSubscriptionFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // Built with no arguments; unlike the household and registration hosts, this activity
        // keeps no fields to forward.
        return GkSenderManageSubscriptionFragment_.builder().build();
    }
}
