/*
 * Hosts the send screen. The draft, document and contact held here are passed into a new send
 * fragment, and the fragment's callbacks either end the activity with a result or open a
 * simple-view preview of the document.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;
import ch.post.it.epof.android.client.ui.document.DocumentActivity_;

public class SendActivity
    extends BaseLayoutActivity
    implements SendFragment.SendFragmentListener
{

    /**
     * Filled from the launching intent's extras by SendActivity_, and it stays null when that
     * extra is absent.
     */
    Draft mDraft;

    Document mDocument;

    Contact mContact;

    @Override
    protected String getFragmentTag() {
        return SendFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return SendFragment_.builder()
                            .mDraft(mDraft)
                            .mDocument(mDocument)
                            .mContact(mContact)
                            .build();
    }

    @Override
    public void onSent() {
        // RESULT_OK tells the caller that the draft was sent. Leaving through the home button
        // reports RESULT_CANCELED instead.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onShowPreview(Draft draft, Document document) {
        // Opens the preview on top of this screen, which stays open underneath.
        DocumentActivity_.intent(this).mIsSimpleViewMode(true).mDraft(draft).mDocument(document).start();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

}
