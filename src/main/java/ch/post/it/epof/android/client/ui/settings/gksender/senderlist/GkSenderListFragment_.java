/*
 * Extends GkSenderListFragment to supply its layout, bind its views, read the "mIsAvailableList"
 * argument and create the presenter and adapter. During onCreate it installs its own notifier so
 * that init_ registers this fragment as the view-changed listener. onViewCreated later fires that
 * notifier, which looks up each view inside contentView_ and then calls init(). onDestroyView
 * clears the view references, so the next onCreateView/onViewCreated pair binds fresh ones.
 * Instances come from builder(), which stores the flag in the argument bundle that init_ reads
 * back.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.senderlist;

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

public final class GkSenderListFragment_ extends GkSenderListFragment implements HasViews, OnViewChangedListener {

    public static final String M_IS_AVAILABLE_LIST_ARG = "mIsAvailableList";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap surrounds init_ so that registerOnViewChangedListener attaches this
        // fragment to its own notifier, and the previously current notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the presenter, adapter and argument flag are
        // already set while the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView this returns null, so views looked up at
        // those times come back as null.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only if the base class returns no view is the sender-list layout inflated, passing false
        // so it is not attached to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_business_sender_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference lets the old hierarchy be released while the fragment
        // instance lives on.
        contentView_ = null;
        mRecyclerView = null;
        mEmptyListView = null;
        mEmptyListMessage = null;
        mSwipeRefreshLayout = null;
        mProgressView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getInstance_ builds a new presenter on each call, so each onCreate gets its own
        // presenter with an empty sender list.
        mPresenter = GkSenderListPresenter_.getInstance_(getActivity());
        mGkSenderListAdapter = GkSenderListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier after the base class's onViewCreated runs onViewChanged against the
        // now-stored contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("cast")
    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = (EmptyRecyclerView) hasViews.internalFindViewById(R.id.empty_recycler_view);
        mEmptyListView = hasViews.internalFindViewById(R.id.empty_list_layout);
        mEmptyListMessage = (TextView) hasViews.internalFindViewById(R.id.empty_list_message);
        mSwipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh_layout);
        mProgressView = (ProgressBarCircularIndeterminate) hasViews.internalFindViewById(R.id.business_sender_subscription_list_load_progress);
        // init() runs only after all five view fields have been assigned.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the key the field keeps its current value.
            if (args_.containsKey(M_IS_AVAILABLE_LIST_ARG)) {
                mIsAvailableList = args_.getBoolean(M_IS_AVAILABLE_LIST_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GkSenderListFragment> {

        @Override
        public GkSenderListFragment build() {
            GkSenderListFragment_ fragment_ = new GkSenderListFragment_();
            // args is the bundle filled by mIsAvailableList(...), which injectFragmentArguments_
            // reads back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mIsAvailableList(boolean mIsAvailableList) {
            // The literal key equals M_IS_AVAILABLE_LIST_ARG, which is what makes the value
            // readable again in injectFragmentArguments_.
            args.putBoolean("mIsAvailableList", mIsAvailableList);
            return this;
        }
    }

}
