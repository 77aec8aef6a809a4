/*
 * Hosts the message editor fragment and hands the finished draft to the send screen. The fields
 * are filled from intent extras by MessageEditorActivity_. createFragment passes them to the
 * fragment builder, and onContinue reuses the document and contact when starting SendActivity_.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;
import ch.post.it.epof.android.client.ui.base.OperationType;

public class MessageEditorActivity extends BaseLayoutActivity implements MessageEditorFragment.MessageEditorListener {
	private final static int SEND_ACTIVITY_REQUEST_CODE = 141;

	OperationType mOperationType;
	Channel mChannel;
	MailingType mMailingType;
	Document mDocument;
	Contact mSendToContact;
	Uri mAttachmentUri;

	@Override protected String getFragmentTag() {
		return MessageEditorFragment.class.getSimpleName();
	}

	@Override protected Fragment createFragment(Bundle savedInstanceState) {
		// @formatter:off
		return MessageEditorFragment_.builder()
				.mOperationType(mOperationType)
				.mChannel(mChannel)
				.mDocument(mDocument)
				.mMailingType(mMailingType)
				.mAttachmentUri(mAttachmentUri)
			    .mSendToContact(mSendToContact)
				.build();
		// @formatter:on
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful send closes the editor and reports success to its own caller. A
		// cancelled send leaves the editor open.
		if(requestCode == SEND_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override public void onContinue(Draft draft) {
		// Starts the send screen for a result, so onActivityResult can close this activity when
		// sending succeeds.
		SendActivity_.intent(this).mDraft(draft).mDocument(mDocument).mContact(mSendToContact).startForResult(SEND_ACTIVITY_REQUEST_CODE);
	}

	@Override public void onDraftNotFound() {
		finish();
	}
}
