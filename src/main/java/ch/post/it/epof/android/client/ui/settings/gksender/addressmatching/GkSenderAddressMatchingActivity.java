/*
 * Hosts the address matching screen. The sender DTO arrives as an intent extra and is handed to a
 * new GkSenderAddressMatchingFragment_ through its builder. The back key closes the screen with
 * RESULT_CANCELED.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.addressmatching;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

@EActivity
public class GkSenderAddressMatchingActivity extends BaseLayoutActivity {

    // ########## Constants

    public static final String EXT_BUSINESS_SENDER = "EXT_BUSINESS_SENDER";

    // ########## Instance Variables

    @Extra(EXT_BUSINESS_SENDER)
    protected GkSenderBaseDto mGkSenderDto;

    // ########## Instance Methods

    @Override
    protected String getFragmentTag() {
        return GkSenderAddressMatchingFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle args) {
        return GkSenderAddressMatchingFragment_.builder().mGkSenderDto(mGkSenderDto).build();
    }

    @Override
    public void onBackPressed() {
        // Back always cancels, so a caller waiting for a result sees RESULT_CANCELED and never any
        // other code from this path.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
