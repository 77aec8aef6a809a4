/*
 * Activity that hosts the shipping-order wizard. It keeps five launch values and, when asked for
 * its fragment, passes all of them unchanged into SwissPostBoxShippingOrderWizardFragment_ through
 * its builder.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorder;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwissPostBoxShippingWizardActivity
    extends BaseLayoutActivity
{

    private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxShippingWizardActivity.class);

    protected boolean mEditing;

    protected Document mDocument;

    protected String mSelectedStep;

    protected SwissPostBoxShippingOrderDto mShippingOrderDto;

    boolean mHidePrevNextButtons;

    @Override
    protected void initBaseView() {
        super.initBaseView();
        // If the layout has no toolbar, action bar setup is skipped. Otherwise the up affordance
        // shows a cross icon instead of the default arrow.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
        }
    }

    @Override
    protected String getFragmentTag() {
        return SwissPostBoxShippingOrderWizardFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // The fields are read at call time, so they must already hold the injected extras. When an
        // extra was absent, the builder passes false or null.
        return SwissPostBoxShippingOrderWizardFragment_.builder().mDocument(mDocument).mShippingOrderDto(mShippingOrderDto).mSelectedStep(mSelectedStep).mHidePrevNextButtons(mHidePrevNextButtons).mEditing(mEditing).build();
    }

}
