/*
 * Lets the user name the forwarded file and choose a channel, then asks the presenter to split the
 * selected pages into a new document and forward it. afterViews fills in the default name and
 * requests the forward channels; the presenter then calls back showForwardChannels to label the
 * ePOF option with its price. A text watcher and the activity's channel-click handler toggle the
 * forward menu item, and onOptionsItemSelected builds the split request from the selected pages
 * and the chosen channel. Fields are filled from fragment arguments and view binding before the
 * methods that use them run.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentClass;
import ch.post.it.epof.android.client.domain.model.MailingChannelType;
import ch.post.it.epof.android.client.rest.dto.ReplyChannelResponseDto;
import ch.post.it.epof.android.client.rest.dto.pageselection.DocumentSplitRequestDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class ForwardPageSelectionFragment extends MvpBaseFragment<ForwardPageSelectionContract.Presenter> implements ForwardPageSelectionContract.View {

    /**
     * Filled from fragment arguments before onCreate; any of the four may be null.
     */
    protected ArrayList<Integer> mSelectedPages;
    protected Document mDocument;
    protected Attachment mAttachment;
    protected Document mParentDocument;
    protected EditText mPageSelectionText;
    protected TextInputLayout mPageSelectionInputLayout;
    protected RadioButton radioForwardViaEpof;
    protected RadioGroup radioGroupForwardChannels;
    protected ForwardPageSelectionPresenter mPresenter;
    /**
     * Stays null until onPrepareOptionsMenu captures it.
     */
    protected MenuItem forwardMenuItem;

    @Override
    protected ForwardPageSelectionContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPresenter returns mPresenter, so it must be assigned before this call; the subclass
        // sets it before it calls super.onCreate.
        getPresenter().initPresenter(this);
        if (savedInstanceState != null) {
            getPresenter().restorePresenterState(savedInstanceState);
        }
    }

    /**
     * Runs once the views are bound; it fills the filename with the document title or else the
     * attachment title.
     */
    public void afterViews() {
        mPageSelectionInputLayout.setHint(getString(R.string.filename));
        // Fill page selection with default filename fetched from Document or Attachment
        if (mDocument != null) {
            mPageSelectionText.setText(mDocument.getTitle());
            // Get available forward channels
            getPresenter().getForwardChannels(mDocument);
        } else if (mAttachment != null) {
            mPageSelectionText.setText(mAttachment.getTitle());
            // Channels for an attachment are loaded through its parent document.
            getPresenter().getForwardChannels(mParentDocument);
        } else {
            mPageSelectionText.setText("");
            // The menu may not exist yet at this point; onPrepareOptionsMenu disables the item in
            // the same case when the menu is created later.
            if (forwardMenuItem != null) {
                forwardMenuItem.setEnabled(false);
            }
        }
        mPageSelectionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // Intentionally left blank
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // An empty name always disables forwarding. A non-empty name enables it only when
                // some channel is checked, where -1 means none is; otherwise the item keeps its
                // current state.
                if (s.length() == 0) {
                    forwardMenuItem.setEnabled(false);
                } else if (radioGroupForwardChannels.getCheckedRadioButtonId() != -1) {
                    forwardMenuItem.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Intentionally left blank
            }
        });
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void showForwardChannels(final ReplyChannelResponseDto mForwardChannels) {
        String text;
        // With null reply channels, the price placeholder is filled with an empty string.
        if (mForwardChannels.getReplyChannels() != null) {
            text = this.getString(R.string.epof_reply_minimal_price, mForwardChannels.getReplyChannels().getFormattedMinimumReplyPrice());
        } else {
            text = this.getString(R.string.epof_reply_minimal_price, "");
        }
        radioForwardViaEpof.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() != R.id.action_page_selection_forward_done) {
            // Returning false leaves other items, such as home, to the hosting activity.
            return false;
        }

        // Forward via ePOF unless the mail channel is selected
        boolean isForwardViaEpof = true;
        // Any other checked id, including -1 for none, counts as forwarding via ePOF and maps to
        // MailingChannelType.Platform.
        if (radioGroupForwardChannels.getCheckedRadioButtonId() == R.id.radio_mail_forward) {
            isForwardViaEpof = false;
        }

        if (mDocument != null) {
            getPresenter().getSplitDocument(mDocument.getId(),
                    mPageSelectionText.getText().toString(),
                    new DocumentSplitRequestDto(mSelectedPages, null),
                    isForwardViaEpof ? MailingChannelType.Platform : MailingChannelType.UnsecureMail);
        } else if (mAttachment != null) {
            // For example, an attachment whose parent is an Email is split with the parent's id
            // and the attachment's title, while any other attachment uses its own id and a null
            // title.
            String documentId = mAttachment.getId();
            String attachmentTitle = null;
            // Attachments of an e-mail are split through their parent document
            if (mParentDocument != null && mParentDocument.getDocumentClass() == DocumentClass.Email) {
                documentId = mParentDocument.getId();
                attachmentTitle = mAttachment.getTitle();
            }
            getPresenter().getSplitDocument(documentId,
                    mPageSelectionText.getText().toString(),
                    new DocumentSplitRequestDto(mSelectedPages, attachmentTitle),
                    isForwardViaEpof ? MailingChannelType.Platform : MailingChannelType.UnsecureMail);
        }
        // Reports the item as handled even when neither a document nor an attachment is set, in
        // which case no request is sent.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // Keeps the item so the text watcher and the activity can toggle it later.
        forwardMenuItem = menu.findItem(R.id.action_page_selection_forward_done);
        if (forwardMenuItem != null && mDocument == null && mAttachment == null) {
            forwardMenuItem.setEnabled(false);
        }
    }

}
