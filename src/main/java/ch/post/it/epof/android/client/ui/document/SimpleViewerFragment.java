package ch.post.it.epof.android.client.ui.document;

import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Attachment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Viewer for a file type the app cannot display: it shows the title with the document menu
 * (share, forward, information ...), so the file can still be handled or opened by another app.
 */
@EFragment(R.layout.fragment_simple_viewer)
public class SimpleViewerFragment extends DocumentViewerBaseFragment {

    @FragmentArg protected Attachment mAttachment;
    @FragmentArg protected boolean mHasOptionMenu = true;

    @ViewById protected TextView mSimpleViewTitle;

    @AfterViews
    public void onAfterSimpleViews() {
        setHasOptionsMenu(mHasOptionMenu);
        String title = mDocument != null ? mDocument.getTitle() : mAttachment != null ? mAttachment.getTitle() : "";
        mSimpleViewTitle.setText(title);
        if (getActionBar() != null && mHasOptionMenu) {
            getActionBar().setTitle(title);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (mDocument != null && mHasOptionMenu) {
            startAllDocumentBaseTasks();
        }
    }
}
