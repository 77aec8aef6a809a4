/*
 * Hosts the registration result screen as a single fragment. The subclass fills the three
 * protected fields from the intent extras named by the EXT_ keys before it calls the base
 * onCreate. createFragment then hands those fields to the fragment through its builder, and
 * getFragmentTag names the fragment after its class.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.registrationresult;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public class GkSenderRegistrationResultActivity extends BaseLayoutActivity {

    /**
     * Extra keys. The subclass's M_*_EXTRA constants hold the same strings, so intents built with
     * either set of names are read.
     */
    public static final String EXT_BUSINESS_SENDER = "EXT_BUSINESS_SENDER";
    public static final String EXT_ANSWER_RESPONSE_STATUS = "EXT_ANSWER_RESPONSE_STATUS";
    public static final String EXT_HOUSEHOLD_MEMBER = "EXT_HOUSEHOLD_MEMBER";

    protected GkSenderBaseDto mGkSenderDto;
    protected GkSenderAnswerListResponseDto mAnswerListResponseDto;
    protected GkSenderHouseholdMemberStatusDto mHouseholdStatusMembersDto;

    @Override
    protected String getFragmentTag() {
        return GkSenderRegistrationResultFragment.class.getSimpleName();
    }

    /**
     * A field whose extra was absent arrives here as null and is passed on to the fragment as
     * null. savedInstanceState is not consulted.
     */
    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return GkSenderRegistrationResultFragment_.builder()
                                                  .mGkSenderDto(mGkSenderDto)
                                                  .mHouseholdStatusMembersDto(mHouseholdStatusMembersDto)
                                                  .mAnswerListResponseDto(mAnswerListResponseDto)
                                                  .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
