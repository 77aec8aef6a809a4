/*
 * Hosts the reject-item fragment in a screen whose toolbar shows a cross instead of the usual up
 * arrow, and passes the Document extra on to that fragment. Leaving through the toolbar's home
 * button or the back key ends the screen with RESULT_CANCELED, so the caller can tell an abandoned
 * reject apart from one the fragment completes itself.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderactions;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity
public class SwissPostBoxRejectItemActivity extends BaseLayoutActivity {
	private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxRejectItemActivity.class);

	@Override
	protected String getFragmentTag() {
		return SwissPostBoxRejectItemFragment.class.getSimpleName();
	}

	@Override
	protected Fragment createFragment(Bundle args) {
		Fragment fragment = SwissPostBoxRejectItemFragment_.builder().mDocument(mDocument).build();
		return fragment;
	}

	@Extra
	Document mDocument;

	@Extra
	boolean mIsSimpleViewMode;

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
	 * Both the home button and the back key use this method, so both exits report the same
	 * cancelled result with no data Intent.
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
