/*
 * Hosts the document info fragment, which is built from the mDocument and mMail fields. When the
 * user presses back or the toolbar's home button, it returns a RESULT_OK intent and finishes. That
 * intent carries the fragment's current document and sets mIsSimpleViewMode to false.
 */
package ch.post.it.epof.android.client.ui.document.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentInfoActivity extends BaseLayoutActivity {

	private static final Logger LOGGER = LoggerFactory.getLogger(DocumentInfoActivity.class);


	protected Document mDocument;

	protected Mail mMail;

	protected boolean mIsSimpleViewMode;


	@Override
	protected Fragment createFragment(Bundle pBundle) {
		// Only mDocument and mMail are passed on to the fragment, so mIsSimpleViewMode does not
		// reach it through this builder.
		return DocumentInfoFragment_.builder()
				.mDocument(mDocument)
				.mMail(mMail)
				.build();
	}

	@Override
	protected String getFragmentTag() {
		return DocumentInfoFragment.class.getSimpleName();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem pItem) {
		// Only the home (up) item is consumed here, returning true. Every other item falls through
		// to the base class handler.
		switch(pItem.getItemId()) {
			case android.R.id.home: {
				goBackWithParams();
				return true;
			}
		}
		return super.onOptionsItemSelected(pItem);
	}

	private void goBackWithParams() {
		Intent intent = new Intent();
		intent.putExtra("mIsSimpleViewMode", false);
		// The fragment must be attached under the tag from getFragmentTag, and be a
		// DocumentInfoFragment, for this lookup and cast to succeed.
		intent.putExtra("mDocument", ((DocumentInfoFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag())).getDocument());

		// The result is set before finish so that the calling screen receives it in its result
		// callback.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// handle back action
		goBackWithParams();
	}

}
