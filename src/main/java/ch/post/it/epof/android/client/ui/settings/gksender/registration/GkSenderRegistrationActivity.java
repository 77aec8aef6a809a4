/*
 * Builds the unique-key registration fragment from its two DTO fields and tags it by the
 * fragment's class name.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.registration;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Hosts the unique-key registration fragment for one sender (and, for a household, one member).
 */
public class GkSenderRegistrationActivity extends BaseLayoutActivity {

    /**
     * These values match M_GK_SENDER_DTO_EXTRA and M_HOUSEHOLD_STATUS_MEMBERS_DTO_EXTRA in
     * GkSenderRegistrationActivity_, which reads the extras by them; changing one side alone would
     * leave the DTO unset.
     */
    public static final String EXT_BUSINESS_SENDER = "EXT_BUSINESS_SENDER";
    public static final String EXT_HOUSEHOLD_STATUS_MEMBER = "EXT_HOUSEHOLD_STATUS_MEMBER";

    protected GkSenderBaseDto mGkSenderDto;

    protected GkSenderHouseholdMemberStatusDto mHouseholdStatusMembersDto;

    @Override
    protected String getFragmentTag() {
        return GkSenderRegistrationFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // Both DTOs go into one builder chain; the member DTO stays null when no such extra was
        // given.
        return GkSenderRegistrationFragment_.builder()
                .mGkSenderDto(mGkSenderDto)
                .mHouseholdStatusMembersDto(mHouseholdStatusMembersDto)
                .build();
    }
}
