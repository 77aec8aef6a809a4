/*
 * Hosts the transfer-item fragment under the same cross-icon toolbar as the reject screen, and
 * passes it both the Document and the list of profile DTOs from the intent extras. The home button
 * and the back key both end the screen with RESULT_CANCELED and no data.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderactions;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxProfileDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity
public class SwissPostBoxTransferItemActivity extends BaseLayoutActivity {
	private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxTransferItemActivity.class);

	@Override
	protected String getFragmentTag() {
		return SwissPostBoxRejectItemFragment.class.getSimpleName();
	}

	@Override
	protected Fragment createFragment(Bundle args) {
		// The profiles field starts as an empty, non-null list, and the fragment receives that
		// list unless an extra replaces it.
		Fragment fragment = SwissPostBoxTransferItemFragment_.builder().mDocument(mDocument).mProfiles(mProfiles).build();
		return fragment;
	}

	@Extra
	Document mDocument;

	@Extra
	ArrayList<SwissPostBoxProfileDto> mProfiles = new ArrayList<SwissPostBoxProfileDto>();

	@Override
	protected void initBaseView() {
		super.initBaseView();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationIcon(R.drawable.ic_cross);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				goBack();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Both the home button and the back key use this method, so every user exit reports
	 * RESULT_CANCELED with no data Intent.
	 */
	private void goBack() {
		setResult(RESULT_CANCELED, null);
		finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}
}
