/*
 * Hands one shipping order DTO to a new details fragment inside the activity_base layout and tags
 * that fragment by its class name.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdetails;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Hosts the details fragment of one shipping order, which arrives as an intent extra.
 */
@EActivity(R.layout.activity_base)
public class SpbShippingOrderDetailsActivity extends BaseLayoutActivity {

	/**
	 * SpbShippingOrderDetailsActivity_ fills this from the extra "mShippingOrderDto", which is the
	 * field's own name.
	 */
	@Extra
	protected SwissPostBoxShippingOrderDto mShippingOrderDto;

	@Override
	protected String getFragmentTag() {
		return SpbShippingOrderDetailsFragment.class.getSimpleName();
	}

	@Override
	protected Fragment createFragment(final Bundle savedInstanceState) {
		// The DTO is forwarded as it is; if no extra was sent, it stays null.
		return SpbShippingOrderDetailsFragment_.builder()
				.mShippingOrderDto(mShippingOrderDto)
				.build();
	}
}
