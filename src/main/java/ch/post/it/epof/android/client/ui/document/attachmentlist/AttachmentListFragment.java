/*
 * Shows the attachments of one document in a RecyclerView and passes every list event on to the
 * presenter, which does the reading, downloading and opening. onCreate gives the presenter this
 * view and the document arguments, then restores its state. After the views are bound,
 * createAttachmentView sets up the adapter with this fragment as its callback and asks the
 * presenter for content; results return through refreshListView or the cannot… methods. Row binds
 * and clicks travel from adapter to fragment to presenter. The presenter reaches the adapter and
 * the host's listener through the two getters.
 */
package ch.post.it.epof.android.client.ui.document.attachmentlist;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The AttachmentListFragment shows a list of attachments.
 */
@EFragment(R.layout.fragment_attachment_recyclerview)
public class AttachmentListFragment extends MvpBaseFragment<AttachmentListContract.Presenter>
    implements AttachmentListContract.View, AttachmentListAdapter.AttachmentListAdapterCallback {

    /** Implemented by the host activity, which opens the viewer of an attachment. */
    public interface AttachmentListFragmentListener {
        void onOpenPdfAttachment(Attachment attachment, String path);
        void onOpenImageAttachment(Attachment attachment, String path);
        void onOpenUnsupportedFileAttachment(Attachment attachment, String path);
    }

    /**
     * Filled from the fragment arguments before onCreate's body runs, so initPresenter receives
     * their values; a missing argument stays null.
     */
    @FragmentArg protected String mDocumentId;
    @FragmentArg protected String mDocumentTitle;
    @FragmentArg protected Boolean mDocumentIsEmail;
    @FragmentArg protected DocumentType mDocumentType;

    /**
     * Null until the views are bound; only createAttachmentView and later code may use them.
     */
    @ViewById(R.id.attachment_recycler_view) protected EmptyRecyclerView mRecyclerView;
    @ViewById(R.id.attachments_empty_view) protected TextView mEmptyView;

    @Bean protected EpofDeviceInfo deviceInfo;
    @Bean protected AttachmentListAdapter mAttachmentListAdapter;
    @Bean protected AttachmentListPresenter mPresenter;

    /**
     * Set only between attach and detach, so the presenter gets null from
     * getAttachmentListFragmentListener outside that window.
     */
    private AttachmentListFragmentListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter comes first so the restored state lands on a presenter that already knows
        // its view and document.
        getPresenter().initPresenter(this, mDocumentId, mDocumentIsEmail, mDocumentType);
        getPresenter().restorePresenterState(savedInstanceState);
    }

    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        // The host context must implement AttachmentListFragmentListener; otherwise this cast
        // throws ClassCastException while attaching.
        mListener = (AttachmentListFragmentListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer refers to the activity it has left.
        mListener = null;
    }

    @AfterViews
    protected void createAttachmentView() {
        // The action bar can be absent, and the title and up arrow are set only when it exists.
        if (getActionBar() != null) {
            getActionBar().setTitle(mDocumentTitle);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Registers this fragment as the adapter's callback before the adapter goes into the list,
        // so the first row binds already reach the presenter.
        mAttachmentListAdapter.init(this);
        // The offline flag reflects the network state only at view creation; nothing here updates
        // it later.
        mAttachmentListAdapter.setOffline(!deviceInfo.isNetworkAvailable());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setEmptyView(mEmptyView);
        mRecyclerView.setAdapter(mAttachmentListAdapter);
        // Runs after setAdapter so the attachments the presenter delivers land in an adapter the
        // list already shows.
        getPresenter().refreshContent();
    }

    @Override
    protected AttachmentListContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }

    @UiThread
    @Override
    public void refreshListView(List<Attachment> attachments) {
        mAttachmentListAdapter.setData(attachments);
    }

    @UiThread
    @Override
    public void cannotShowAttachments() {
        Toast.makeText(getActivity(), R.string.read_attachment_failed, Toast.LENGTH_SHORT).show();
        // After the message the list is left, because there is nothing to show.
        cannotOpenDocument();
    }

    @UiThread
    @Override
    public void updateViewProgress(AttachmentListAdapter.AttachmentHolder viewHolder, boolean toDownload) {
        viewHolder.showDownloading(toDownload);
    }

    @UiThread
    @Override
    public void cannotOpenAttachment() {
        Toast.makeText(getActivity(), R.string.cannot_open_document, Toast.LENGTH_SHORT).show();
    }

    /** Leaves the list: back to the document when visible, else the activity ends. */
    @UiThread
    protected void cannotOpenDocument() {
        // A hidden or detached fragment is not visible; then the activity is finished if there
        // still is one, and nothing happens when getActivity returns null.
        if (isVisible()) {
            getActivity().onBackPressed();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public AttachmentListAdapter getAttachmentListAdapter() {
        return mAttachmentListAdapter;
    }

    @Override
    public AttachmentListFragmentListener getAttachmentListFragmentListener() {
        return mListener;
    }

    @Override
    public void onAttachmentBindView(AttachmentListAdapter.AttachmentHolder holder) {
        // The adapter calls this for each bound row; the presenter decides between downloading and
        // showing the thumbnail.
        getPresenter().onAttachmentBindView(holder);
    }

    @Override
    public void onAttachmentClick(AttachmentListAdapter.AttachmentHolder holder) {
        getPresenter().openAttachment(holder);
    }
}
