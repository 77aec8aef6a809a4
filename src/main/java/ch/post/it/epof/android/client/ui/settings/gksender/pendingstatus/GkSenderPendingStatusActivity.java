/*
 * Forwards a sender id and a sender name from its two fields into a new pending status fragment,
 * tagged by the fragment's class name.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.pendingstatus;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Hosts the pending status fragment of a subscription, given by sender id and name.
 */
public class GkSenderPendingStatusActivity extends BaseLayoutActivity {

    /**
     * Keys for the two extras; the id and the name travel as separate strings.
     */
    public static final String EXT_GK_SPS_SENDER_ID = "EXT_GK_SPS_SENDER_ID";
    public static final String EXT_GK_SENDER_NAME = "EXT_GK_SENDER_NAME";

    protected String mGkSpsSenderId;

    protected String mGkSenderName;

    @Override
    protected String getFragmentTag() {
        return GkSenderPendingStatusFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // Both fields are forwarded as they stand, so either one that was never set reaches the
        // builder as null.
        return GkSenderPendingStatusFragment_.builder()
                .mGkSpsSenderId(mGkSpsSenderId)
                .mGkSenderName(mGkSenderName)
                .build();
    }
}
