/*
 * Pre-fills a title field from the source, asks GetUniqueTitleTask for a unique variant, and on
 * the save item starts SplitDocumentTask with the selected pages. Both tasks answer through the
 * application event bus, which this fragment is registered on only from onResume until onPause.
 * The source is mDocument when set, else mAttachment. For an attachment of an e-mail, the parent
 * document supplies the entity id and the attachment title becomes the content id. A successful
 * split finishes the activity, and a failure shows an alert for the exception.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.view.MenuItem;
import android.widget.EditText;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentClass;
import ch.post.it.epof.android.client.rest.dto.pageselection.DocumentSplitRequestDto;
import ch.post.it.epof.android.client.tasks.pageselection.GetUniqueTitleTaskResult;
import ch.post.it.epof.android.client.tasks.pageselection.GetUniqueTitleTask_;
import ch.post.it.epof.android.client.tasks.pageselection.SplitDocumentTaskParams;
import ch.post.it.epof.android.client.tasks.pageselection.SplitDocumentTaskResult;
import ch.post.it.epof.android.client.tasks.pageselection.SplitDocumentTask_;
import ch.post.it.epof.android.client.ui.base.BaseFragment;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * Lets the user name the new document made of the selected pages and saves it, through
 * SplitDocumentTask, in the folder of the source document.
 */
@EFragment(R.layout.fragment_pageselection_save)
@OptionsMenu(R.menu.menu_page_selection_save)
public class SavePageSelectionFragment extends BaseFragment {

    @FragmentArg protected ArrayList<Integer> mSelectedPages;
    @FragmentArg protected Document mDocument;
    /**
     * Used only when mDocument is null; the save path then reads its id or title, so it must be
     * set.
     */
    @FragmentArg protected Attachment mAttachment;
    /**
     * Gives the entity id in the e-mail case and the target folder whenever mDocument is null.
     */
    @FragmentArg protected Document mParentDocument;

    @ViewById(R.id.pageselection_edit_text) protected EditText mPageSelectionText;
    @ViewById(R.id.pageselection_input_layout) protected TextInputLayout mPageSelectionInputLayout;

    @AfterViews
    public void afterViews() {
        mPageSelectionInputLayout.setHint(getString(R.string.filename));
        // The document title wins, then the attachment title; with neither the field starts empty
        // and the unique-title request is sent for the empty string.
        mPageSelectionText.setText(mDocument != null ? mDocument.getTitle() : mAttachment != null ? mAttachment.getTitle() : "");
        // the proposed name is made unique among the user's documents by the server
        GetUniqueTitleTask_.getInstance_(getActivity()).execute(mPageSelectionText.getText().toString());
    }

    /**
     * A failed result or a null title leaves the field alone; a usable title replaces whatever is
     * in the field, text the user typed meanwhile included.
     */
    public void onEvent(GetUniqueTitleTaskResult result) {
        if (result.isSucceeded() && result.getResult() != null && result.getResult().getTitle() != null) {
            mPageSelectionText.setText(result.getResult().getTitle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the bus registration paired with the
        // visible lifecycle, so the onEvent methods run only while resumed.
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for other items leaves them to the activity or to other handlers.
        if (item.getItemId() != R.id.action_save_document) {
            return false;
        }
        // Trimming makes a title of only blanks count as empty, so "  " fails the check below.
        String title = mPageSelectionText.getText().toString().trim();
        if (title.isEmpty()) {
            // The error is shown on the input layout and the event is consumed without starting a
            // task.
            mPageSelectionInputLayout.setError(getString(R.string.filename));
            return true;
        }
        // Same source as the forward: the document itself, or the attachment (through its e-mail parent).
        String entityId = mDocument != null ? mDocument.getId() : mAttachment.getId();
        // Stays null except for an attachment of an e-mail, where the request must name the
        // attachment inside the parent.
        String contentId = null;
        Document source = mDocument != null ? mDocument : mParentDocument;
        // Example: mDocument null, parent of class Email, attachment titled "scan.pdf" gives
        // entityId = parent id and contentId = "scan.pdf". Without a parent, or with a parent of
        // another class, entityId stays the attachment id and contentId stays null.
        if (mDocument == null && mParentDocument != null && mParentDocument.getDocumentClass() == DocumentClass.Email) {
            entityId = mParentDocument.getId();
            contentId = mAttachment.getTitle();
        }
        // With no source or a source without a folder, folderId is null in the request.
        String folderId = source != null && source.getFolder() != null ? source.getFolder().getId() : null;
        SplitDocumentTask_.getInstance_(getActivity()).execute(
                new SplitDocumentTaskParams(new DocumentSplitRequestDto(title, null, folderId, mSelectedPages, contentId), entityId));
        // True even though the task's answer arrives later through onEvent.
        return true;
    }

    public void onEvent(SplitDocumentTaskResult result) {
        // On success the whole activity ends, not only this fragment.
        if (result.isSucceeded()) {
            getActivity().finish();
        } else {
            showAlertForException(result.getException());
        }
    }
}
