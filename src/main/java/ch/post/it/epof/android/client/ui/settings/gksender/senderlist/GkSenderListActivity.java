/*
 * Hosts the sender list fragment in one activity. It builds the fragment with the activity's
 * mIsAvailableList flag and finds it again by the fragment class's simple name. Each new intent is
 * forwarded to that fragment, so a search query, or its clearing, reaches the list without
 * recreating the screen.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.senderlist;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public class GkSenderListActivity extends BaseLayoutActivity {

    protected boolean mIsAvailableList;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replacing the stored intent first means any later getIntent call returns the new one.
        setIntent(intent);

        FragmentManager fragmentManager = getSupportFragmentManager();
        GkSenderListFragment fragment = (GkSenderListFragment) fragmentManager.findFragmentByTag(getFragmentTag());
        if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }

    @Override
    protected String getFragmentTag() {
        return GkSenderListFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return GkSenderListFragment_.builder().mIsAvailableList(mIsAvailableList).build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
