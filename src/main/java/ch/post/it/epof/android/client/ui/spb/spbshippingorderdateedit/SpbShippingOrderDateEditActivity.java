/*
 * Hosts the date-editing fragment inside the shared base layout. The shipping order that arrives
 * as an intent extra is passed to the fragment as its argument whenever the base activity asks for
 * a fragment.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdateedit;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_base)
public class SpbShippingOrderDateEditActivity extends BaseLayoutActivity {

	@Extra
	protected SwissPostBoxShippingOrderDto mSwissPostBoxShippingOrderDto;

	@Override
	protected String getFragmentTag() {
		return SpbShippingOrderDateEditFragment.class.getSimpleName();
	}

	@Override
	protected Fragment createFragment(final Bundle savedInstanceState) {
		// Builds the fragment subclass so that its argument injection runs; the order is null if
		// no extra was supplied.
		return SpbShippingOrderDateEditFragment_.builder()
				.mShippingOrderDto(mSwissPostBoxShippingOrderDto)
				.build();
	}
}
