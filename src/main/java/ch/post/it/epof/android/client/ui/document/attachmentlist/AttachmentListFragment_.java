/*
 * Subclass of AttachmentListFragment that wires the fragment's dependencies, reads its arguments,
 * binds its views and moves several view callbacks onto the UI thread. During onCreate it briefly
 * installs its own notifier, so that init_ registers this fragment as a view listener, copies the
 * Bundle arguments into fields and gets the device info, adapter and presenter. When onViewCreated
 * fires, the notifier calls onViewChanged, which looks up the recycler and empty views and then
 * calls createAttachmentView. The nested builder writes the same argument keys that
 * injectFragmentArguments_ reads back, so a fragment built through it starts with its document id,
 * title, email flag and type set.
 */
package ch.post.it.epof.android.client.ui.document.attachmentlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The AttachmentListFragment shows a list of attachments.
 *
 */
public final class AttachmentListFragment_
    extends AttachmentListFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_. Renaming only one side
     * would leave the matching field unset.
     */
    public final static String M_DOCUMENT_ID_ARG = "mDocumentId";
    public final static String M_DOCUMENT_TITLE_ARG = "mDocumentTitle";
    public final static String M_DOCUMENT_IS_EMAIL_ARG = "mDocumentIsEmail";
    public final static String M_DOCUMENT_TYPE_ARG = "mDocumentType";

    /**
     * Root view of the fragment. It is null before onCreateView and after onDestroyView, and
     * internalFindViewById returns null while it is null.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment. Listeners registered while it is the current notifier are
     * called when notifyViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ attach to this fragment's own notifier. The
        // previous notifier is put back afterwards, so registrations made outside this call do not
        // land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the arguments and collaborators are already set
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups are limited to this fragment's root view, and the result is cast to whatever
        // type the caller expects.
        return ((contentView_ == null) ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is kept if it returns one. Only when it returns null is
        // fragment_attachment_recyclerview inflated, and it is not attached to the container.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.fragment_attachment_recyclerview, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and both bound views lets them be released while the fragment outlives
        // its view. onViewChanged assigns them again after the next onViewCreated.
        this.contentView_ = null;
        mRecyclerView = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectFragmentArguments_();
        this.deviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
        this.mAttachmentListAdapter = AttachmentListAdapter_.getInstance_(getActivity());
        // Each onCreate gets a fresh presenter, because AttachmentListPresenter_.getInstance_
        // always constructs a new one.
        this.mPresenter = AttachmentListPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only once the view exists, so its lookups search the inflated
        // layout.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AttachmentListFragment_.FragmentBuilder_ builder() {
        return new AttachmentListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are bound before createAttachmentView is called.
        mRecyclerView = (EmptyRecyclerView) hasViews.internalFindViewById(R.id.attachment_recycler_view);
        mEmptyView = (TextView) hasViews.internalFindViewById(R.id.attachments_empty_view);
        createAttachmentView();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without arguments, or when a key is absent, the field keeps its current value. The email
        // flag and the type are stored as Serializable and cast back to Boolean and DocumentType.
        if (args != null) {
            if (args.containsKey(M_DOCUMENT_ID_ARG)) {
                mDocumentId = args.getString(M_DOCUMENT_ID_ARG);
            }
            if (args.containsKey(M_DOCUMENT_TITLE_ARG)) {
                mDocumentTitle = args.getString(M_DOCUMENT_TITLE_ARG);
            }
            if (args.containsKey(M_DOCUMENT_IS_EMAIL_ARG)) {
                mDocumentIsEmail = (Boolean) args.getSerializable(M_DOCUMENT_IS_EMAIL_ARG);
            }
            if (args.containsKey(M_DOCUMENT_TYPE_ARG)) {
                mDocumentType = (DocumentType) args.getSerializable(M_DOCUMENT_TYPE_ARG);
            }
        }
    }

    @Override
    public void refreshListView(final List<Attachment> data) {
        // Posts the parent's call to the UI thread with no delay, so the presenter can call this
        // from the background task that refreshContent runs in AttachmentListPresenter_.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttachmentListFragment_.super.refreshListView(data);
            }
        }, 0L);
    }

    @Override
    public void cannotShowAttachments() {
        // Posted the same way, because getAttachments can call this from that background refresh
        // when loading fails.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttachmentListFragment_.super.cannotShowAttachments();
            }
        }, 0L);
    }

    @Override
    public void updateViewProgress(final AttachmentListAdapter.AttachmentHolder viewHolder,
        final boolean toDownload) {
        // The holder and the flag are captured as finals so the posted task can use them later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttachmentListFragment_.super.updateViewProgress(viewHolder, toDownload);
            }
        }, 0L);
    }

    @Override
    public void cannotOpenAttachment() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttachmentListFragment_.super.cannotOpenAttachment();
            }
        }, 0L);
    }

    @Override
    protected void cannotOpenDocument() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttachmentListFragment_.super.cannotOpenDocument();
            }
        }, 0L);
    }

    /**
     * Collects values into the Bundle inherited from FragmentBuilder. Each build creates a new
     * fragment, hands it that Bundle and returns it typed as the parent class.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AttachmentListFragment_.FragmentBuilder_, AttachmentListFragment> {


        @Override
        public AttachmentListFragment build() {
            AttachmentListFragment_ fragment_ = new AttachmentListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AttachmentListFragment_.FragmentBuilder_ mDocumentId(String mDocumentId) {
            args.putString(M_DOCUMENT_ID_ARG, mDocumentId);
            return this;
        }

        public AttachmentListFragment_.FragmentBuilder_ mDocumentTitle(String mDocumentTitle) {
            args.putString(M_DOCUMENT_TITLE_ARG, mDocumentTitle);
            return this;
        }

        /**
         * Written as Serializable to match the getSerializable read in injectFragmentArguments_.
         */
        public AttachmentListFragment_.FragmentBuilder_ mDocumentIsEmail(Boolean mDocumentIsEmail) {
            args.putSerializable(M_DOCUMENT_IS_EMAIL_ARG, mDocumentIsEmail);
            return this;
        }

        public AttachmentListFragment_.FragmentBuilder_ mDocumentType(DocumentType mDocumentType) {
            args.putSerializable(M_DOCUMENT_TYPE_ARG, mDocumentType);
            return this;
        }
    }
}
