package ch.post.it.epof.android.client.ui.document.attachmentlist;

import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;
import ch.post.it.epof.android.client.ui.document.attachmentlist.AttachmentListAdapter.AttachmentHolder;

import java.util.List;

/**
 * Contract between the attachment list view and its presenter.
 */
public interface AttachmentListContract {

    interface View extends MvpFragmentView {

        void refreshListView(List<Attachment> attachments);

        void cannotShowAttachments();

        void cannotOpenAttachment();

        void updateViewProgress(AttachmentHolder viewHolder, boolean toDownload);

        AttachmentListAdapter getAttachmentListAdapter();

        AttachmentListFragment.AttachmentListFragmentListener getAttachmentListFragmentListener();
    }

    interface Presenter extends MvpPresenter<View> {

        void initPresenter(View view, String documentId, Boolean isEmail, DocumentType documentType);

        /** Reads the attachments of the document and hands them to the view. */
        void refreshContent();

        /** Downloads the attachment of a bound row if needed, else shows its thumbnail. */
        void onAttachmentBindView(AttachmentHolder viewHolder);

        void openAttachment(AttachmentHolder holder);
    }
}
