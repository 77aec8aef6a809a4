/*
 * Binds the fields that FolderListFragment declares by annotation, and creates the fragment with
 * its arguments. onCreate runs init_ before the parent's onCreate, so the documents argument and
 * the adapter, managers and presenter are set before the presenter is initialised. onViewCreated
 * sends a view-change notice, which looks up the four views and calls init. onDestroyView clears
 * the root view and every view field, and builder sets the documents argument under the key the
 * fragment reads.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.DocumentSelectionList;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.providers.services.ItemManager_;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FolderListFragment_
    extends FolderListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The same key the presenter uses for saved state and for loader arguments.
     */
    public static final String M_DOCUMENTS_ARG = "DOCUMENTS_TO_MOVE";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaces. Making this fragment's notifier
        // current during init_ and the parent onCreate sends every listener registration to it;
        // the old notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come before super.onCreate, because FolderListFragment.onCreate at once uses
        // mPresenter and mDocuments.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView or after onDestroyView, so a lookup at those times finds
        // no view.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // This path is used only when the parent builds no view. The layout is inflated
            // without being attached, and the container supplies the layout params.
            contentView_ = inflater.inflate(R.layout.fragment_folders, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets a retained fragment release the destroyed view tree;
        // onViewChanged binds them again for the next view.
        contentView_ = null;
        mSwipeRefreshLayout = null;
        mRecyclerView = null;
        mEmptyView = null;
        mProgressView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each bean comes from its getInstance_ with the activity as context; the presenter's
        // mContext becomes that activity.
        mItemListAdapter = FolderListAdapter_.getInstance_(getActivity());
        mItemsService = ItemManager_.getInstance_(getActivity());
        mDocumentManager = DocumentManager_.getInstance_(getActivity());
        mPresenter = FolderListPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This notice triggers onViewChanged below, which binds the views and then runs init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh_layout));
        mRecyclerView = ((EmptyRecyclerView) hasViews.internalFindViewById(R.id.empty_recycler_view));
        mEmptyView = ((TextView) hasViews.internalFindViewById(R.id.empty_view));
        mProgressView = ((ProgressBarCircularIndeterminate) hasViews.internalFindViewById(R.id.mailing_channel_list_load_progress));
        // init runs only after all four view fields are looked up from contentView_.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or without the key, mDocuments is left unchanged.
        if (args_!= null) {
            if (args_.containsKey("DOCUMENTS_TO_MOVE")) {
                mDocuments = ((DocumentSelectionList) args_.getSerializable("DOCUMENTS_TO_MOVE"));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FolderListFragment>
    {


        @Override
        public FolderListFragment build() {
            // A new fragment receives the arguments gathered by the builder's setters.
            FolderListFragment_ fragment_ = new FolderListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FolderListFragment_.FragmentBuilder_ mDocuments(DocumentSelectionList mDocuments) {
            // Stored as a Serializable under the key that injectFragmentArguments_ reads.
            args.putSerializable("DOCUMENTS_TO_MOVE", mDocuments);
            return this;
        }

    }

}
