/*
 * Hosts the confirmation fragment for a Swiss Post Box shipping order. The order and the document
 * are fields that the subclass fills from intent extras or saved state. When no order is present,
 * initBaseView starts the shipping wizard for a result. onActivityResult then either passes the
 * edited order to the fragment already on screen, or finishes with OK or CANCELED.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public class SwissPostBoxShippingOrderConfirmationActivity extends BaseLayoutActivity implements SwissPostBoxShippingOrderConfirmationFragment.SwissPostBoxShippingOrderConfirmationFragmentListener {

    /**
     * Must equal the code checked in onActivityResult; results sent under any other code are
     * ignored here.
     */
    private static final int SPB_SHIPPING_REQUEST_CODE = 0x5B; // request code for the shipping wizard

    // Fields populated from intent extras
    SwissPostBoxShippingOrderDto mSwissPostBoxShippingOrderDto;

    /**
     * Handed on to the wizard so that it can build an order for this document.
     */
    Document mDocument;

    @Override
    protected void initBaseView() {
        super.initBaseView();

        // Without a shipping order, the wizard is started to create one
        if (mSwissPostBoxShippingOrderDto == null) {
            // The fragment is still created, but with a null order until the wizard returns.
            SwissPostBoxShippingWizardActivity_.intent(this).mDocument(mDocument).startForResult(SPB_SHIPPING_REQUEST_CODE);
        }
    }

    @Override
    protected String getFragmentTag() {
        return SwissPostBoxShippingOrderConfirmationFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // The same tag from getFragmentTag is used again in onActivityResult to find this
        // fragment.
        return SwissPostBoxShippingOrderConfirmationFragment_.builder().mShippingOrderDto(mSwissPostBoxShippingOrderDto).build();
    }

    // Result of the shipping wizard
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so that results for other request codes are still passed on.
        if (requestCode == SPB_SHIPPING_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // OK with an edited order updates the screen in place; OK without that extra
                // closes this activity with OK.
                if (data != null && data.hasExtra("EDITED_SHIPPING_ORDER")) {
                    // the wizard returned an edited shipping order
                    mSwissPostBoxShippingOrderDto = (SwissPostBoxShippingOrderDto) data.getSerializableExtra("EDITED_SHIPPING_ORDER");
                    // Assumes the fragment is attached under getFragmentTag; the cast needs it to
                    // be a SwissPostBoxShippingOrderConfirmationFragment.
                    final SwissPostBoxShippingOrderConfirmationFragment fragment = (SwissPostBoxShippingOrderConfirmationFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
                    fragment.initializeScreenAfterFirstWizard(mSwissPostBoxShippingOrderDto);
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } else {
                // Wizard was not completed
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }
}
