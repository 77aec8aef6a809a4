/*
 * Supplies what FolderSelectionListFragment leaves unset. In onCreate it obtains the adapter and
 * the presenter. It inflates R.layout.fragment_folders when the superclass gives no view. Once the
 * view exists it looks up the four views by id and then calls init. onCreate installs its own
 * notifier for the duration of init_ and then puts the previous one back. onDestroyView drops the
 * root view and the view references, so lookups return null until a new view is created. Instances
 * come from builder, which attaches the arguments bundle.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FolderSelectionListFragment_ extends FolderSelectionListFragment implements HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ attach this fragment to its own notifier rather
        // than to whichever one was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before super.onCreate, because super.onCreate calls
        // getPresenter().initPresenter and needs mPresenter already set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so view lookups made then return null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_folders, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mSwipeRefreshLayout = null;
        mRecyclerView = null;
        mEmptyView = null;
        mProgressView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both are obtained with the activity as context, which the fragment has by the time
        // onCreate runs.
        mItemListAdapter = FolderListAdapter_.getInstance_(getActivity());
        mPresenter = FolderSelectionListPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here runs onViewChanged, so views are bound and init runs right after the view
        // is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FolderSelectionListFragment_.FragmentBuilder_ builder() {
        return new FolderSelectionListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (EmptyRecyclerView) hasViews.internalFindViewById(R.id.empty_recycler_view);
        mEmptyView = (TextView) hasViews.internalFindViewById(R.id.empty_view);
        mProgressView = (ProgressBarCircularIndeterminate) hasViews.internalFindViewById(R.id.mailing_channel_list_load_progress);
        // init must follow the lookups because it dereferences the swipe layout, recycler view,
        // empty view and progress view.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FolderSelectionListFragment_.FragmentBuilder_, FolderSelectionListFragment> {

        @Override
        public FolderSelectionListFragment build() {
            FolderSelectionListFragment_ fragment_ = new FolderSelectionListFragment_();
            // args is the arguments bundle collected by the FragmentBuilder base.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
