/*
 * Hosts the forward page selection screen by building a ForwardPageSelectionFragment_ from the
 * selected pages, document, attachment and parent document it holds. It also maps the toolbar home
 * button to back navigation and closes the screen when the forward e-mail composer returns.
 * Channel radio clicks are routed here through onChannelClicked, which can re-enable the
 * fragment's forward menu item.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;
import ch.post.it.epof.android.client.ui.document.broadcast.MailBroadcast;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForwardPageSelectionActivity extends BaseLayoutActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(ForwardPageSelectionActivity.class);

    protected ArrayList<Integer> mSelectedPages;
    protected Document mDocument;
    protected Attachment mAttachment;
    protected Document mParentDocument;

    @Override
    protected String getFragmentTag() {
        return ForwardPageSelectionFragment.class.getSimpleName();
    }

    /**
     * Passes all four fields to the fragment as arguments, including any that stayed null because
     * the launching intent did not carry them.
     */
    @Override
    protected Fragment createFragment(final Bundle savedInstanceState) {
        return ForwardPageSelectionFragment_.builder().mSelectedPages(mSelectedPages).mDocument(mDocument).mAttachment(mAttachment).mParentDocument(mParentDocument).build();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Results for any other request code are only passed to the superclass.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the e-mail composer opened for the forward
        if (requestCode == MailBroadcast.CODE_SHARE_FORWARD_SEND_REQUEST_CODE) {
            EpofLog.i(LOGGER, "User probably opened a 3rd party email composer...");
            // Finish the forward without any further action
            onBackPressed();
            finish();
        }
    }

    /**
     * Finds the fragment under the same tag that getFragmentTag supplies. It only enables the
     * forward item, and only when the filename field is non-empty; a channel click never disables
     * it.
     */
    public void onChannelClicked(View view) {
        final ForwardPageSelectionFragment frag = (ForwardPageSelectionFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (frag.mPageSelectionText.getText().toString().length() > 0) {
            frag.forwardMenuItem.setEnabled(true);
        }
    }
}
