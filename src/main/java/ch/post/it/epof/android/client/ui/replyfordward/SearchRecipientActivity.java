/*
 * Collects a recipient for a new message and hands it to the message editor. The hosted
 * SearchRecipientFragment reports back through SearchRecipientListener in one of two ways: a
 * contact picked from the search results goes straight to openMessageEditor, while a manual entry
 * first opens AddRecipientActivity_ for a result and only reaches the editor if that screen
 * returns RESULT_OK. The mailing type, channel, document and attachment extras are not used here;
 * they are carried through unchanged to the editor.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;
import ch.post.it.epof.android.client.ui.base.OperationType;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_base)
public class SearchRecipientActivity extends BaseLayoutActivity implements SearchRecipientFragment.SearchRecipientListener {

    /**
     * Tags the AddRecipientActivity_ launch so onActivityResult handles only replies to that
     * request.
     */
    private static final int ADD_RECIPIENT_ACTIVITY_REQUEST_CODE = 151;

    /**
     * Filled from the launching intent by SearchRecipientActivity_.injectExtras_ before this
     * class's onCreate runs; a missing key leaves the field null.
     */
    @Extra
    MailingType mMailingType;

    @Extra
    Channel mChannel;

    @Extra
    Document mDocument;

    @Extra
    Uri mAttachmentUri;

    @Override
    protected String getFragmentTag() {
        return SearchRecipientFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // The fragment is built with no arguments, because all of its state comes from what the
        // user types.
        return SearchRecipientFragment_.builder().build();
    }

    @Override
    public void onAddAddressManually(Contact contact) {
        // The contact may be null when the user left every field blank, in which case the add
        // screen receives no prefill.
        AddRecipientActivity_
                .intent(this)
                .mContact(contact)
                .startForResult(ADD_RECIPIENT_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onContactSelected(Contact contact) {
        openMessageEditor(contact);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add screen or any other request code leaves this screen open, so the user
        // can search again.
        if (requestCode == ADD_RECIPIENT_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Reads the edited contact that the add screen returns under "PARAM_CONTACT".
            openMessageEditor((Contact) data.getSerializableExtra("PARAM_CONTACT"));
        }
    }

    /**
     * Starts the editor in Create mode with the four forwarded extras plus the chosen contact. It
     * then finishes this activity, so pressing back from the editor skips the search screen.
     */
    private void openMessageEditor(Contact contact) {
        MessageEditorActivity_.intent(this)
                .mOperationType(OperationType.Create)
                .mMailingType(mMailingType)
                .mChannel(mChannel)
                .mDocument(mDocument)
                .mAttachmentUri(mAttachmentUri)
                .mSendToContact(contact)
                .start();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes this screen; every other menu item goes to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
