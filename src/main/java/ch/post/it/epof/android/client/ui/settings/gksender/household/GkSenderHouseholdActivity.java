/*
 * Passes the sender held in mSender into a new household fragment and tags that fragment by its
 * class name.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.household;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Hosts the household members fragment of one sender.
 */
public class GkSenderHouseholdActivity extends BaseLayoutActivity {

    /**
     * Extra key under which the sender DTO is expected.
     */
    public static final String EXT_GK_SENDER = "EXT_GK_SENDER";

    protected GkSenderBaseDto mSender;

    @Override
    protected String getFragmentTag() {
        return GkSenderHouseholdFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // mSender is read at this call; if nothing set it, null is handed to the builder.
        return GkSenderHouseholdFragment_.builder().mSender(mSender).build();
    }
}
