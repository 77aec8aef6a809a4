/*
 * Hosts the GkSender subscription list fragment on the base layout screen. When a new intent
 * reaches the running activity, the activity keeps it as its current intent and hands it to the
 * fragment found under the tag from getFragmentTag.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.subscriptionlist;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public class GkSenderSubscriptionListActivity extends BaseLayoutActivity {

    public static final int OPEN_SENDER_SUBSCRIPTION_LIST = 271;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the intent that
        // first launched the activity.
        setIntent(intent);

        // The lookup returns null while no fragment is registered under the tag, and then the
        // intent is not forwarded.
        GkSenderSubscriptionListFragment frg = (GkSenderSubscriptionListFragment) getSupportFragmentManager().findFragmentByTag(
                getFragmentTag());
        if (frg != null) {
            frg.onNewIntent(intent);
        }
    }

    @Override
    protected String getFragmentTag() {
        // onNewIntent searches with this same tag, so the tag must stay consistent with the
        // fragment's registration.
        return GkSenderSubscriptionListFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return GkSenderSubscriptionListFragment_.builder().build();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
