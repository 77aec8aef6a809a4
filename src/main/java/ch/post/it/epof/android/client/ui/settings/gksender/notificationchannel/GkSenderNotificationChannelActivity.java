/*
 * Hosts the notification channel screen. It receives the mode, the business sender and the
 * household member status as intent extras and passes all three to a single fragment as arguments.
 * It also supplies the tag under which that fragment is kept.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.notificationchannel;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Used to manage the notification channel view
 */
@EActivity(R.layout.activity_base)
public class GkSenderNotificationChannelActivity extends BaseLayoutActivity {

    /**
     * Keys under which callers put the mode, the sender and the member status into the launching
     * intent. The field annotations below read the extras back under these same strings.
     */
    public static final String EXT_ACTION_TYPE = "EXT_ACTION_TYPE";
    public static final String EXT_BUSINESS_SENDER = "EXT_BUSINESS_SENDER";
    public static final String EXT_HOUSEHOLD_STATUS_MEMBER = "EXT_HOUSEHOLD_STATUS_MEMBER";

    /**
     * The notification channel mode : ADD, VIEW or EDIT
     */
    @Extra(EXT_ACTION_TYPE)
    protected GkSenderNotificationChannelActionType mActionType;
    /**
     * The current business sender
     */
    @Extra(EXT_BUSINESS_SENDER)
    protected GkSenderBaseDto mGkSenderDto;
    /**
     * The household member status
     */
    @Extra(EXT_HOUSEHOLD_STATUS_MEMBER)
    protected GkSenderHouseholdMemberStatusDto mHouseholdStatusMembersDto;

    @Override
    protected String getFragmentTag() {
        return GkSenderNotificationChannelFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // The fields go through unchanged, so the fragment sees exactly what the caller supplied,
        // including null for any extra that was missing.
        return GkSenderNotificationChannelFragment_.builder()
                .mActionType(this.mActionType)
                .mGkSenderDto(this.mGkSenderDto)
                .mHouseholdStatusMembersDto(this.mHouseholdStatusMembersDto)
                .build();
    }
}
