/*
 * Hosts the recipient-entry form and returns the entered contact to the caller as an activity
 * result. The fragment calls onAttemptSubmit, which stores the contact under PARAM_CONTACT with
 * RESULT_OK and finishes; the toolbar up button finishes with RESULT_CANCELED instead.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public class AddRecipientActivity extends BaseLayoutActivity implements AddRecipientFragment.AddRecipientFragmentListener
{

	public static final String PARAM_CONTACT = "PARAM_CONTACT";

	/**
	 * Contact used to prefill the form, filled from the launch intent's extras by the subclass;
	 * when it is null the form starts empty.
	 */
	protected Contact mContact;

	@Override
	protected String getFragmentTag()
	{
		return AddRecipientFragment.class.getSimpleName();
	}

	@Override
	protected Fragment createFragment(Bundle savedInstanceState)
	{
		return AddRecipientFragment_.builder().mContact(mContact).build();
	}

	@Override
	public void onAttemptSubmit(Contact contact)
	{
		Intent intent = new Intent();
		intent.putExtra(PARAM_CONTACT, contact);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch (item.getItemId())
		{
			// Up navigation counts as a cancel, so the caller receives no contact extra.
			case android.R.id.home:
				setResult(Activity.RESULT_CANCELED);
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
